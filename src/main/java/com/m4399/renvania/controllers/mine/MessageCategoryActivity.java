/*
 * Opens the message centre screen. It sets the default layout and attaches a new
 * MessageCategoryFragment on every onCreate, and start launches it without extras.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 描述 消息中心
 */
public class MessageCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new MessageCategoryFragment());
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageCategoryActivity.class));
    }


}
