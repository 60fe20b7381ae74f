/*
 * Hosts AccountSettingFragment inside the default activity layout. The static enterActivity opens
 * this screen with an explicit intent built from whichever Context is passed in.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 账号设置
 */

public class AccountSettingActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        context.startActivity(new Intent(context, AccountSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new AccountSettingFragment());
    }
}
