/*
 * Detects failures caused by a system proxy whose host contains PROXY_HOST and retries once with
 * the proxy bypassed. handleFailure sets the remove-proxy option and applyProxySetting reads it
 * when an OkHttp client is built, so the retry only goes direct where the builder passes through
 * applyProxySetting. A second failure after that ends the task instead of retrying.
 */
package com.download.okhttp.retry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import logging.core.Logger;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.task.BaseDownloadTask;
import com.framework.utils.AppContextHolder;

import java.net.SocketTimeoutException;

import okhttp3.OkHttpClient;

public class ProxyErrorHandler extends RetryHandler {
    public static final String PROXY_HOST = "10.0.0";


    @SuppressLint("MissingPermission")
    public static boolean isWapNetwork() {
        // No active network or no extra info throws inside the try, is logged, and yields false.
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            String string = networkInfo.getExtraInfo().toLowerCase();
            return string.contains("wap");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    @Override
    protected boolean matches(Throwable throwable, String errorMsg) {
        // Both parts are needed: a timeout or a stack trace mentioning PROXY_HOST only counts when
        // the current default proxy host also contains PROXY_HOST.
        return (throwable instanceof SocketTimeoutException
                || errorMsg.contains(PROXY_HOST))
                && isLocalProxy();
    }

    public static boolean isLocalProxy() {
        String proxy = Proxy.getDefaultHost();
        return !TextUtils.isEmpty(proxy) && proxy.contains(PROXY_HOST);
    }

    @Override
    protected boolean handleFailure(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        // Remove-proxy already set means the direct retry also failed, so the proxy setting is
        // marked invalid and the task gets status 7 without another retry.
        if (requestInfo.getOption("download.remove.proxy.setting", false)) {
            logger.appendLog("当前网络设置错误代理,DOWNLOAD_REMOVE_PROXY_SETTING 为 true, 不在重试");
            requestInfo.putOption("download.invalid.proxy.setting", true);
            requestInfo.setStatus(7, true);
        } else {
            logger.appendLog("DOWNLOAD_REMOVE_PROXY_SETTING 为 false, 设置成不代理, 重新添加任务");
            requestInfo.putOption("download.remove.proxy.setting", true);
            retryTask(requestInfo);
        }
        return true;
    }

    public static void applyProxySetting(OkHttpClient.Builder builder, DownloadTask requestInfo) {
        if (requestInfo.getOption("download.remove.proxy.setting", Boolean.FALSE)) {
            builder.proxy(java.net.Proxy.NO_PROXY);
        }

    }
}
