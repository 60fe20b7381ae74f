/*
 * Screen that shows the password-recovery page: it inflates the shared default activity layout and
 * places a new ForgetFragment in it.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class ForgetActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new ForgetFragment());
    }
}
