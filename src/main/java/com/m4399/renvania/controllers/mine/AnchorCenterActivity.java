/*
 * Hosts AnchorCenterFragment as the whole screen. onCreate sets the default activity layout and
 * passes a new fragment to setContentFragment, and enterActivity starts it from any Context with
 * an intent that carries no extras.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class AnchorCenterActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, AnchorCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new AnchorCenterFragment());
    }
}
