/*
 * Handles a tap on a chat notification. It records an analytics event and then navigates. During a
 * live session it only shows a toast. If the app has already launched, it starts the activity
 * named by the "class" extra with the original extras; otherwise it passes those extras to
 * LaunchActivity.
 */
package com.m4399.renvania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.launch.LaunchActivity;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppStatusUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;

import java.util.HashMap;

public class ChatNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("位置", "通知栏消息");
        AnalyticsUtil.trackEventWithParams("chat_entry_click", params);

        // While LiveManager reports a live session, no activity is started, though the analytics
        // event above has already been sent.
        if (LiveManager.getInstance().isLiving()) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.living_push_tip);
            return;
        }

        if (AppStatusUtil.isAppLaunched(context)) {
            //如果开屏页已经跳过
            if (intent.getStringExtra("class") != null) {
                Intent intent2 = new Intent();
                try {
                    // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP
                    // clears any activities above an existing instance of the target.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.setClass(context, Class.forName(intent.getStringExtra("class")));
                    intent2.putExtras(intent.getExtras());
                    context.startActivity(intent2);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //如果开屏页尚未跳过
            Intent intent1 = new Intent(context, LaunchActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // putExtras(Intent) copies every extra from the notification intent, so LaunchActivity
            // receives the same data.
            intent1.putExtras(intent);
            context.startActivity(intent1);
        }
    }
}
