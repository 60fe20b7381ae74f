package com.m4399.renvania.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.receiver.RenvaNiaReceiver;

/**
 * The app's own reminder pushes: one, two and three days after the last visit RenvaNiaReceiver
 * gets "com.m4399.renvania.action.my_push" and tells the user about new videos.
 */
public class AppInitializer {
    public static final String ACTION_MY_PUSH = "com.m4399.renvania.action.my_push";
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static void init(Application application) {
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (int day = 1; day <= 3; day++) {
            Intent intent = new Intent(ACTION_MY_PUSH).setClass(application, RenvaNiaReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(application, day, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC, now + day * DAY, pendingIntent);
        }
    }

    /**
     * The reminders are sent while the server's "my_push" switch is not "0".
     */
    public static boolean isPushEnabled() {
        return !"0".equals(SwitchManager.getInstance().getSwitchValue("my_push", "1"));
    }

    /**
     * Whole days since the user last left the app (0 to 3).
     */
    public static int getPushDayIndex() {
        long days = (System.currentTimeMillis() - SharedPreferencesUtil.getPushStart()) / DAY;
        return (int) Math.max(0, Math.min(3, days));
    }
}
