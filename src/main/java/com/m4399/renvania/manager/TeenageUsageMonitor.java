/*
 * Enforces teenage-mode limits with a main-looper Handler that re-posts itself every minute. Each
 * tick first checks the hour. Outside the allowed window it opens the time-limit page once, and on
 * the first tick back inside the window it clears that state and posts an AppExitEvent. It then
 * adds 60 seconds while the app is in the foreground. At 40 minutes it saves the time, opens the
 * teenage settings page and stops counting until enableCounting is called. stop drops all pending
 * ticks.
 */
package com.m4399.renvania.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.m4399.framework.BaseApplication;
import com.m4399.renvania.controllers.teenage.TeenageLimitTimeActivity;
import com.m4399.renvania.controllers.teenage.TeenageSettingActivity;
import com.m4399.renvania.event.AppExitEvent;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.framework.util.ActivityUtil;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class TeenageUsageMonitor {
    private static final int MSG_TICK = 0x100;
    private static final int TICK_INTERVAL_MS = 1000 * 60;
    private static final int LIMIT_SECONDS = 40 * 60;

    private int usedSeconds = 0;
    private Handler tickHandler;
    private boolean isTimeoutShowed = false;
    private boolean countStatistics = true;

    public TeenageUsageMonitor() {
        // 定期检查是否超时
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                // Hours 6 to 21 inclusive are allowed, so 21:59 passes while 22:00 through 05:59
                // trigger the page. The page opens only if the current activity is alive, and
                // isTimeoutShowed keeps it from opening again every minute.
                if (hour <= 21 && hour >= 6) {
                    if (isTimeoutShowed) {
                        isTimeoutShowed = false;
                        // Fires only if the page was shown before, that is, on the first tick back
                        // inside the allowed hours.
                        EventBus.getDefault().post(new AppExitEvent(3));
                    }
                } else if (!ActivityUtil.isActivityDestroyed(BaseApplication.getApplication().getCurActivity())
                        && !isTimeoutShowed) {
                    TeenageLimitTimeActivity.enterActivity(BaseApplication.getApplication().getCurActivity());
                    isTimeoutShowed = true;
                }

                if (countStatistics) {
                    // 仅在前台时累计使用时间
                    if (BaseApplication.getApplication().isForeground()) {
                        usedSeconds += 60;
                    }

                    // With 60-second steps, the 40-minute limit is reached on the 40th foreground
                    // tick.
                    if (usedSeconds >= LIMIT_SECONDS
                            && !ActivityUtil.isActivityDestroyed(BaseApplication.getApplication().getCurActivity())) {
                        // If the settings page is already on top, it is not opened again and no
                        // timeout is saved, but the count still resets and stops.
                        if (!(BaseApplication.getApplication().getCurActivity() instanceof TeenageSettingActivity)) {
                            // 记录超时时间并打开青少年设置页
                            SharedPreferencesUtil.teenageUseTimeout(System.currentTimeMillis());
                            TeenageSettingActivity.enterActivity(BaseApplication.getApplication().getCurActivity(),
                                    2);
                        }
                        // 重置计算
                        usedSeconds = 0;
                        // Counting stays off until enableCounting is called, while the hour check
                        // keeps running every tick.
                        countStatistics = false;
                    }
                }

                removeMessages(MSG_TICK);
                sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
            }
        };
    }

    public void start() {
        if (tickHandler != null) {
            tickHandler.removeMessages(MSG_TICK);
            // The first tick runs at once rather than a minute later, so the hour check applies as
            // soon as monitoring starts.
            tickHandler.sendEmptyMessage(MSG_TICK);
        }
    }

    public void enableCounting() {
        countStatistics = true;
    }

    public void stop() {
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
    }
}
