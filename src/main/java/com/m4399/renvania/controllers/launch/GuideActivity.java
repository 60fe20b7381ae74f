/*
 * Hosts GuideFragment in the default container layout and ignores the back key, so the guide
 * cannot be left with back.
 */
package com.m4399.renvania.controllers.launch;

import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new GuideFragment());
    }


    @Override
    public void onBackPressed() {
    }
}
