/*
 * Opens a screen that hosts CachePathSettingFragment inside the default single-container layout;
 * enterActivity starts it from a given Context with a plain explicit Intent.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class CachePathSettingActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, CachePathSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new CachePathSettingFragment());
    }
}
