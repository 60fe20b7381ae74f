/*
 * Shows a settings guide screen whose close button ends the activity. On creation it writes false
 * for "show_setting_guide" in the "firstTime" preference store so the guide is not offered again.
 * Leaving the screen uses a fade-out instead of the default transition.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.view.View;

import com.lecloud.leutils.SPHelper;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class SettingGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_guide);

        findViewById(R.id.btn_close_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // the guide is shown only once
        SPHelper spHelper = new SPHelper(this, "firstTime");
        // The flag is written as soon as the screen is created, before any tap on the close
        // button.
        spHelper.putBoolean("show_setting_guide", false);
    }

    @Override
    public void finish() {
        super.finish();
        // An enter animation of 0 means the next screen appears without one; this has to come
        // right after finish to take effect.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
