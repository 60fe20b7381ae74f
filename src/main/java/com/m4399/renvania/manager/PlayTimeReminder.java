/*
 * Shows a one-button reminder dialog each time the app has spent a set number of seconds in the
 * foreground. A main-looper Handler re-posts one message to itself every minute. Each tick adds 60
 * seconds only while the app is foreground, and once the sum reaches the limit it shows the dialog
 * on the current activity and counts again from zero. start schedules the first tick a minute out;
 * stop drops every pending message.
 */
package com.m4399.renvania.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.widget.ConfirmDialog;

/**
 * 使用时间提醒
 */
public class PlayTimeReminder {
    private static final int MSG_TICK = 0x100;
    private static final int TICK_INTERVAL_MS = 1000 * 60;

    private int elapsedSeconds = 0;
    private int limitSeconds = 0;
    private Handler tickHandler = null;
    private String message;

    public PlayTimeReminder(int limitTime, String msg) {
        limitSeconds = limitTime;
        message = msg;
        // With a zero limit or an empty message no handler is created, so start and stop do
        // nothing.
        if (limitSeconds == 0 || TextUtils.isEmpty(message)) {
            return;
        }
        // 定期检查是否达到时间
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (BaseApplication.getApplication().isForeground()) {
                    elapsedSeconds += 60;
                }

                // Time grows in steps of 60, so a limit of 90 fires on the second foreground tick,
                // at 120 seconds.
                if (elapsedSeconds >= limitSeconds) {
                    showReminder();
                    elapsedSeconds = 0;
                }

                removeMessages(MSG_TICK);
                sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
            }
        };
    }

    /**
     * 显示提醒
     */
    private void showReminder() {
        // If the current activity is already destroyed the dialog is skipped, but the count is
        // still reset afterwards.
        if (ActivityUtil.isActivityDestroyed(BaseApplication.getApplication().getCurActivity())) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(BaseApplication.getApplication().getCurActivity(), message, "", "知道了");
        dialog.hideCancelButton();
        dialog.show();
    }

    public void start() {
        if (tickHandler != null) {
            tickHandler.removeMessages(MSG_TICK);
            tickHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
        }
    }

    public void stop() {
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
    }
}
