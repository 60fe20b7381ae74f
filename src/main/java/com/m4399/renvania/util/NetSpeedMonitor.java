/*
 * Measures how many kilobytes this app receives per second and posts each reading to a Handler as
 * message what 1, with the value in arg1. One shared instance holds the byte baseline and the
 * timer. toggle starts or stops a one-second timer whose background thread calls getSpeed.
 * getSpeed advances the baseline on every call, whether the timer or another caller makes it.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedMonitor {

    private long lastRxBytes = 0;
    private static NetSpeedMonitor instance;
    private Context context;
    /**
     * Volatile because getInstance may swap the handler from another thread while the timer thread
     * reads it.
     */
    private volatile Handler handler;
    private Timer timer = null;
    private static final String TAG = "NetSpeedUtil";

    private NetSpeedMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private long getRxBytes() {
        int uid = getUid();
        if (uid < 0) {
            return 0;
        }
        // Falls back to device-wide received bytes when per-uid counts are unsupported; a failed
        // uid lookup yields 0.
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        if (rxBytes == TrafficStats.UNSUPPORTED) {
            rxBytes = TrafficStats.getTotalRxBytes();
        }
        return rxBytes;
    }

    private int getUid() {
        int uid = -1;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    public void toggle() {
        // Resets the baseline so the first reading covers only the first second.
        lastRxBytes = getRxBytes();
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = getSpeed();
                    handler.sendMessage(msg);
                }
            }, 1000, 1000);
        } else {
            timer.cancel();
            timer = null;
        }
    }


    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Later calls keep the existing instance and its running timer but replace its context and
     * handler.
     */
    public synchronized static NetSpeedMonitor getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new NetSpeedMonitor(context, handler);
        } else {
            instance.context = context;
            instance.handler = handler;
        }
        return instance;
    }

    public int getSpeed() {
        long nowRxBytes = getRxBytes();
        // Integer division by 1024 already truncates, so the +0.5 rounding below leaves the value
        // unchanged; 5000 bytes gives 4.
        long rxLength = (nowRxBytes - lastRxBytes) / 1024;
        lastRxBytes = nowRxBytes;
        return (int) Math.floor(rxLength + 0.5);
    }
}
