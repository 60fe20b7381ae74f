/*
 * A blocking screen for the teenage-mode time limit. Pressing back does not close it; it moves the
 * whole task to the background. Its button opens TeenageSettingActivity with argument 1. From
 * onCreate until onDestroy it listens on the EventBus and finishes itself when an AppExitEvent of
 * type 1 or 3 arrives.
 */
package com.m4399.renvania.controllers.teenage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.event.AppExitEvent;
import com.renvania.framework.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 青少年模式允许使用时间弹框
 */

public class TeenageLimitTimeActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TeenageLimitTimeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sending the task to the background instead of finishing means this screen is still on top
     * when the app is brought back.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_teenage_limit_time);

        StatusBarUtil.setImmersiveStatusBar(this, findViewById(R.id.v_title_bg));
        // The button does not close this screen; the screen closes when a matching AppExitEvent
        // reaches onEvent.
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeenageSettingActivity.enterActivity(TeenageLimitTimeActivity.this, 1);
            }
        });

        // Registered at the end of onCreate, and unregistered in onDestroy only if still
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread. Event types other than 1
     * and 3 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppExitEvent appExitEvent) {
        if (appExitEvent.getType() == 1 || appExitEvent.getType() == 3) {
           finish();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}
