/*
 * Hosts MessageSwitchFragment inside the default activity layout. The static enterActivity opens
 * this screen with an explicit intent built from whichever Context is passed in.
 */
package com.m4399.renvania.controllers.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 消息通知开关页面
 */

public class MessageSwitchActivity extends BaseActivity {

    public static void enterActivity(Context contect){
        contect.startActivity(new Intent(contect, MessageSwitchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new MessageSwitchFragment());
    }
}
