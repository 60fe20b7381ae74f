/*
 * Opens the live management screen. It sets the default layout and attaches the
 * LiveManagementFragment held in a field, which is created along with the activity object, on
 * every onCreate. start launches it without extras.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 描述  直播管理
 */

public class LiveManageActivity extends BaseActivity {

    private LiveManagementFragment contentFragment = new LiveManagementFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(contentFragment);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveManageActivity.class));
    }
}
