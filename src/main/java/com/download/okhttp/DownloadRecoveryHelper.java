/*
 * Blocking polling loops that decide how a task continues after network trouble. handleWaitWifi
 * waits for any connection, then either lets the download go on or, on mobile data with WiFi-only
 * downloads enabled, stops it. handleNetworkReconnect waits for the connectivity probe to succeed
 * and resubmits the task. Both loops end when the BaseDownloadTask is canceled, and both set
 * status 12 while no network is seen.
 */
package com.download.okhttp;

import android.os.SystemClock;

import com.download.DownloadConfigKey;
import com.download.DownloadTask;
import com.framework.net.NetworkCheckHandler.NetWorkKind;
import com.download.log.DownloadLogger;
import com.download.okhttp.task.BaseDownloadTask;
import com.framework.config.ConfigFacade;

import net.lanvotro.NetworkUtils;

/**
 * Handles download recovery operations like waiting for network, reconnecting, etc.
 */
public class DownloadRecoveryHelper {

    /**
     * Wait for the network, then pause the task or move it to the WiFi waiting state
     * when it runs on a mobile network and WiFi download is required
     */
    public static void handleWaitWifi(BaseDownloadTask requestInfo) {
        if (requestInfo == null) {
            return;
        }
        DownloadTask rInfo = requestInfo.getRequestInfo();
        if (rInfo == null) {
            return;
        }

        // Polls every 2 seconds while disconnected. Error code 1 or a WiFi link lets the download
        // continue. On mobile data with the WiFi-only config or auto-retry off, the method also
        // returns without touching the task.
        while (!requestInfo.isCanceled()) {
            if (!NetworkUtils.getState().isConnected()) {
                rInfo.setStatus(12);
                SystemClock.sleep(2000);
                continue;
            }
            if (rInfo.getErrorCode() == 1 || NetworkUtils.getState().isWifiConnected()) {
                break;
            }
            Boolean waitWifi = (Boolean) ConfigFacade.get(DownloadConfigKey.IS_WIFI_DOWNLOAD);
            if (waitWifi && rInfo.isAutoRetry()) {
                // wait_wifi_state 1 moves the task to status 21. Any other value, including none,
                // pauses it with status 3 and sets resume_download. Either way the request is then
                // canceled.
                Integer waitWifiState = (Integer) rInfo.getExtra("wait_wifi_state");
                if (waitWifiState == null) {
                    waitWifiState = 0;
                }
                DownloadLogger logger = requestInfo.getLogger();
                if (waitWifiState.intValue() == 1) {
                    if (logger != null) {
                        logger.appendLog("当前为移动网络, WAIT_WIFI_KEY 为1, 进入等待等待WIFI状态", new Object[0]);
                    }
                    rInfo.setStatus(21, true);
                } else {
                    if (logger != null) {
                        logger.appendLog("当前为移动网络, WAIT_WIFI_KEY 为0, 进入暂停状态", new Object[0]);
                    }
                    rInfo.setStatus(3);
                    rInfo.putExtra("resume_download", 1);
                }
                requestInfo.cancel();
                return;
            }
            return;
        }
    }

    /**
     * Handle network reconnection - cancel task, re-request on network change
     */
    public static void handleNetworkReconnect(BaseDownloadTask requestInfo) {
        if (requestInfo == null) {
            return;
        }
        DownloadTask rInfo = requestInfo.getRequestInfo();
        if (rInfo == null) {
            return;
        }
        // Polls every 3 seconds with detectNetWorkKind, which checks a host rather than only the
        // link state. Once it reports HasNet, the current request is canceled, the status is reset
        // to 1 and the same DownloadTask is resubmitted.
        while (!requestInfo.isCanceled()) {
            if (NetWorkChecker.detectNetWorkKind(rInfo) != NetWorkKind.HasNet) {
                rInfo.setStatus(12);
                SystemClock.sleep(3000);
            } else {
                DownloadLogger.logCurrent("网络重新连接, 取消当前任务，重新添加到下载队列末尾");
                rInfo.cancelRequest();
                rInfo.setStatus(1);
                OkHttpDownloadRequestHelper.INSTANCE.request(rInfo);
                return;
            }
        }
    }
}
