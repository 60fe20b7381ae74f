/*
 * Gathers the clock, network state, storage thresholds, broadcasts, package checks, notifications
 * and thread start behind one interface. The boxed return types let an implementation return null,
 * as AndroidDownloadSystem does when no network is active.
 */
package com.m4399.renvania.download;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 下载管理Interface
 */
interface DownloadSystem {

    long currentTime();

    Integer activeNetworkType();

    Long getLowSpaceThreshold();

    Long getHighSpaceThreshold();

    boolean isRoaming();

    void sendBroadcast(Intent intent);

    boolean matchesPackageUid(int callingUid, String packageName) throws PackageManager.NameNotFoundException;

    void showNotification(long id, Notification builder);

    void cancelNotification(long id);

    void startThread(Thread thread);

    void release();
}
