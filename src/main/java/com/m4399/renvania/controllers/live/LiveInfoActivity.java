package com.m4399.renvania.controllers.live;

import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class LiveInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // There is no start helper here. Every onCreate attaches a new LiveInfoFragment.
        showFragment(new LiveInfoFragment());
    }
}
