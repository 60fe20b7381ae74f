/*
 * Opens the settings screen by placing a SettingFragment into the default activity layout.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class SettingActivity extends BaseActivity {
    public static void enterActivity(final Context context) {
        final Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // Unlike the profit screens, a new SettingFragment is passed in on every onCreate,
        // including recreations.
        setContentFragment(new SettingFragment());
    }
}
