/*
 * Opens the push notification switch screen. It sets the default layout, shows a new
 * MessageSwitchFragment through showFragment on every onCreate, and is launched through start
 * without extras.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 描述  消息推送开关
 */

public class MessageSwitchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        showFragment(new MessageSwitchFragment());
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageSwitchActivity.class));
    }
}
