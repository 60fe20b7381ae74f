/*
 * Samples device-wide and per-UID byte counters from TrafficStats about once a second on a private
 * HandlerThread, and delivers the rates in KB/s to a listener on the main thread. Construction
 * starts that thread and posts MSG_INIT, which takes one sample only to set the baseline counters
 * and timestamp. startUpdateSpeed then starts a self-rescheduling MSG_UPDATE loop whose results
 * reach mainHandler in a Bundle. The last* fields are read and written only from the worker
 * thread's handler. release should be the last call, since it quits the worker thread.
 */
package com.renvania.media.player.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class TrafficInfo {
    private static final String TAG = "TrafficInfo";
    private static final int UPDATE_INTERVAL_MS = 1000;
    private static final int MSG_INIT = 1;
    private static final int MSG_UPDATE = 2;

    public interface OnNetworkSpeedUpdateListener {
        /**
         * Despite the parameter names, values arrive in KB/s: bytes per second divided by 1024.
         */
        void updateSystemSpeed(double rxBytes, double txBytes);
        void updateAppSpeed(double rxBytes, double txBytes);
    }

    private Context context;
    private Handler mainHandler;
    private Handler workerHandler;
    private HandlerThread workerThread;

    private long lastTotalRx = 0;
    private long lastTotalTx = 0;
    private long lastUidRx = 0;
    private long lastUidTx = 0;
    /**
     * Wall-clock time of the previous sample; 0 means no sample yet, and then every rate getter
     * returns 0.
     */
    private long lastUpdateTime = 0;
    private int uid;
    private OnNetworkSpeedUpdateListener listener;

    public TrafficInfo(Context context, int uid) {
        this.context = context;
        this.uid = uid;
        setupHandlers();
    }

    /**
     * Measures this app's own traffic; if the package lookup fails, uid becomes -1.
     */
    public TrafficInfo(Context context) {
        this.context = context;
        this.uid = getAppUid(context);
        setupHandlers();
    }
    
    public void release() {
    	// Pending ticks and undelivered results are cleared before the looper quits, so no
    	// listener callback fires after release.
    	workerHandler.removeCallbacksAndMessages(null);
    	mainHandler.removeCallbacksAndMessages(null);
    	workerThread.quit();
    }

    public void setOnNetworkSpeedUpdateListener(OnNetworkSpeedUpdateListener listener) {
        this.listener = listener;
    }

    public void startUpdateSpeed() {
        // Removing first keeps at most one update loop alive when start is called repeatedly; the
        // first report comes one interval later.
        workerHandler.removeMessages(MSG_UPDATE);
        workerHandler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL_MS);
    }

    public void stopUpdateSpeed() {
        workerHandler.removeMessages(MSG_UPDATE);
        // Also drops a result already posted to the main thread but not yet delivered.
        mainHandler.removeMessages(MSG_UPDATE);
    }

    private void setupHandlers() {
        workerThread = new HandlerThread(TAG);
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message, MSG_INIT included, samples all four counters, which primes the
                // baselines. lastUpdateTime is written only after all four reads, so all four
                // rates share the same elapsed interval.
                double systemRxSpeed = TrafficInfo.this.getTotalRxSpeed();
                double systemTxSpeed = TrafficInfo.this.getTotalTxSpeed();
                double appRxSpeed = TrafficInfo.this.getUidRxSpeed(uid);
                double appTxSpeed = TrafficInfo.this.getUidTxSpeed(uid);
                TrafficInfo.this.lastUpdateTime = System.currentTimeMillis();

                if (msg.what == MSG_UPDATE) {
                    // The message is obtained from workerHandler, but mainHandler.sendMessage
                    // retargets it, so it is handled by mainHandler on the main looper.
                    Message mainMsg = workerHandler.obtainMessage(MSG_UPDATE);
                    Bundle data = new Bundle();
                    data.putDouble("totalRX", systemRxSpeed);
                    data.putDouble("totalTX", systemTxSpeed);
                    data.putDouble("uidRX", appRxSpeed);
                    data.putDouble("uidTX", appTxSpeed);
                    mainMsg.setData(data);
                    mainHandler.sendMessage(mainMsg);

                    // The loop reschedules itself and runs until stopUpdateSpeed or release
                    // removes the pending message.
                    workerHandler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL_MS);
                }
            }
        };

        mainHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // With a null listener, results are dropped here while sampling continues.
                if (msg.what == MSG_UPDATE && listener != null) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        double totalRxSpeed = data.getDouble("totalRX");
                        double totalTxSpeed = data.getDouble("totalTX");
                        double uidRxSpeed = data.getDouble("uidRX");
                        double uidTxSpeed = data.getDouble("uidTX");
                        listener.updateSystemSpeed(totalRxSpeed, totalTxSpeed);
                        listener.updateAppSpeed(uidRxSpeed, uidTxSpeed);
                    }
                }
            }
        };

        workerHandler.sendEmptyMessage(MSG_INIT);
    }

    private int getAppUid(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private double getTotalRxSpeed() {
        long now = TrafficStats.getTotalRxBytes();
        // A zero baseline is replaced by the current reading, so the first sample gives a diff of
        // 0 rather than the whole counter since boot.
        if (lastTotalRx == 0) {
            lastTotalRx = now;
        }
        long diff = now - lastTotalRx;
        lastTotalRx = now;

        if (lastUpdateTime == 0) {
            return 0;
        } else {
            // Example: 2048 more bytes than the last sample over 1000 ms gives 2048 / 1024 / 1.0 =
            // 2.0 KB/s. The three getters below repeat this pattern on their own counters.
            return diff / 1024.0 / ((System.currentTimeMillis() - lastUpdateTime) / 1000.0f);
        }
    }

    private double getTotalTxSpeed() {
        long now = TrafficStats.getTotalTxBytes();
        if (lastTotalTx == 0) {
            lastTotalTx = now;
        }
        long diff = now - lastTotalTx;
        lastTotalTx = now;

        if (lastUpdateTime == 0) {
            return 0;
        } else {
            return diff / 1024.0 / ((System.currentTimeMillis() - lastUpdateTime) / 1000.0f);
        }
    }

    private double getUidRxSpeed(int uid) {
        long now = TrafficStats.getUidRxBytes(uid);
        if (lastUidRx == 0) {
            lastUidRx = now;
        }
        long diff = now - lastUidRx;
        lastUidRx = now;

        if (lastUpdateTime == 0) {
            return 0;
        } else {
            return diff / 1024.0 / ((System.currentTimeMillis() - lastUpdateTime) / 1000.0f);
        }
    }

    private double getUidTxSpeed(int uid) {
        long now = TrafficStats.getUidTxBytes(uid);
        if (lastUidTx == 0) {
            lastUidTx = now;
        }
        long diff = now - lastUidTx;
        lastUidTx = now;

        if (lastUpdateTime == 0) {
            return 0;
        } else {
            return diff / 1024.0 / ((System.currentTimeMillis() - lastUpdateTime) / 1000.0f);
        }
    }
}
