/*
 * Opens the live reminder settings. enterActivity starts it with a plain intent, and onCreate
 * inflates the default layout and installs a new LiveRemindSettingFragment on every creation.
 */
package com.m4399.renvania.controllers.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 直播提醒设置Activity
 */

public class LiveRemindSettingActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, LiveRemindSettingActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new LiveRemindSettingFragment());
    }
}
