/*
 * Implements DownloadSystem with Android system services. Time comes from the wall clock, and
 * network type and roaming come from ConnectivityManager and TelephonyManager. The storage
 * thresholds are fixed byte counts, and broadcasts and package lookups go through the Context.
 * Notifications use a NotificationManager fetched once in the constructor, connectivity services
 * are looked up again on each call, and release does nothing.
 */
package com.m4399.renvania.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 下载管理服务类
 */
class AndroidDownloadSystem implements DownloadSystem {


    /**
     * TwoGB
     */
    private static final long TWO_GIGABYTES = ((long) 2) * (1 << 30);

    /**
     * OneGb
     */
    private static final long ONE_GIGABYTE= ((long) 1) * (1 << 30);


    private Context context;

    private NotificationManager notificationManager;

    public AndroidDownloadSystem(Context context) {
        this.context = context;

        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public long currentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public Integer activeNetworkType() {
        // Returns a ConnectivityManager TYPE_ constant, or null both when the service is
        // unavailable and when no network is active, so callers cannot tell those cases apart.
        ConnectivityManager connectivity =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
        {
            Log.w("DownloadManager", "couldn't get connectivity manager");
            return null;
        }
        final NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        if (activeInfo == null)
        {
            if (DownloadConstants.LOG_VERBOSE)
                Log.v("DownloadManager", "network is not available");
            return null;
        }
        return activeInfo.getType();
    }

    @Override
    public Long getLowSpaceThreshold() {
        return ONE_GIGABYTE;
    }

    @Override
    public Long getHighSpaceThreshold() {
        // Returns 2 * 2^30 = 2,147,483,648 bytes. The long cast in the constant matters because 2
        // * (1 << 30) in int arithmetic overflows to -2,147,483,648.
        return TWO_GIGABYTES;
    }

    @Override
    public boolean isRoaming() {

        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
        {
            Log.w("DownloadManager", "couldn't get connectivity manager");
            return false;
        }

        final NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        boolean isMobile = false;
        // Only an active mobile network can count as roaming; Wi-Fi or no network gives false.
        if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            isMobile = true;
        }
        TelephonyManager teleman = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The && short-circuits, so the TelephonyManager is only consulted when the active network
        // is mobile.
        boolean isRoaming = isMobile && teleman.isNetworkRoaming();
        if (DownloadConstants.LOG_VERBOSE && isRoaming)
            Log.v("DownloadManager", "network is roaming");
        return isRoaming;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    @Override
    public boolean matchesPackageUid(int uid, String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when no installed package has this name, rather than
        // returning false.
        return context.getPackageManager().getApplicationInfo(packageName,0).uid == uid;
    }

    @Override
    public void showNotification(long id, Notification notification) {
        // The long id is narrowed to its low 32 bits, so id 4294967297 lands on slot 1.
        // cancelNotification narrows the same way, so show and cancel stay paired.
        notificationManager.notify((int) id,notification);
    }

    @Override
    public void cancelNotification(long id) {
        notificationManager.cancel((int)id);
    }

    @Override
    public void startThread(Thread thread) {
        thread.start();
    }

    @Override
    public void release() {

    }


}
