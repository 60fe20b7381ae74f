/*
 * Decides, after a failed download request, whether to try again, and waits out the retry interval
 * before saying yes. shouldRetry checks the attempt count first, then the shared retry and stop
 * lists of exception classes through matchesAny, then the exception message, and last the
 * Wi-Fi-only setting, the owning task and current connectivity. Only a true result sleeps. A false
 * from the count, list or message checks also hands the exception to Logger, while the two network
 * checks return false without logging it.
 */
package com.download.okhttp.retry2;

import android.os.SystemClock;
import android.text.TextUtils;

import com.download.DownloadConfigKey;
import com.download.DownloadTask;
import com.download.exception.DownloadFileMissingException;
import com.download.exception.NoSpaceException;
import com.download.exception.PermissionDenyException;
import com.download.exception.ServerFileNotFoundException;
import com.download.log.DownloadLogger;
import com.download.okhttp.kidnaps.KidnapException;
import com.framework.config.ConfigFacade;
import logging.core.Logger;
import net.lanvotro.NetworkState2;
import net.lanvotro.NetworkUtils;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

/**
 * 网络相关重试时
 * 
 */
public class NetworkRetryPolicy implements RetryPolicy2 {
    
    /**
     * Exception classes that force a retry. They are matched with isInstance, so subclasses count
     * too. The set is filled once in the static block and shared by every instance.
     */
    private static final HashSet<Class<?>> retryExceptions = new HashSet<Class<?>>();

    /**
     * Exception classes that end retrying, also matched by subclass. This set is consulted only
     * when no retry class matched.
     */
    private static final HashSet<Class<?>> stopExceptions = new HashSet<Class<?>>();

    static {
        //重试列表
        retryExceptions.add(UnknownHostException.class); // DNS解析问题
        retryExceptions.add(SocketException.class);
        retryExceptions.add(SocketTimeoutException.class); // socket超时
        
        //禁止重试列表
        stopExceptions.add(InterruptedIOException.class);
        stopExceptions.add(javax.net.ssl.SSLException.class);
        stopExceptions.add(NoSpaceException.class); //空间不足
        stopExceptions.add(DownloadFileMissingException.class); //下载的文件不存在
        stopExceptions.add(ServerFileNotFoundException.class); //服务端文件未找到
        stopExceptions.add(PermissionDenyException.class); //没有权限创建文件
        stopExceptions.add(KidnapException.class);  //被劫持
    }
    
    /**
     * 最大尝试次数
     */
    private final int maxRetryCount;

    /**
     * 两次重试之间的间隔
     */
    private final int retryInterval;
    
    /**
     * Read only for isAutoRetry, when deciding whether a mobile connection blocks a retry.
     */
    private DownloadTask task;
    
    public NetworkRetryPolicy(int maxRetryCount, int retryInterval, DownloadTask task) {
        this.maxRetryCount = maxRetryCount;
        this.retryInterval = retryInterval;
        this.task = task;
    }
    
    @Override
    public boolean shouldRetry(Exception exception, int retryCount) {
        // The retry list is checked before the stop list, and the order matters.
        // SocketTimeoutException is an InterruptedIOException, so it matches the retry list first
        // and a socket timeout is retried even though InterruptedIOException is on the stop list.
        boolean retry = true;
        // The test is strictly greater, so a count equal to the maximum still passes: with
        // maxRetryCount 3, counts up to 3 get past this check and 4 stops.
        if( retryCount > maxRetryCount ){
            DownloadLogger.logCurrent("大于最大次数, 不再尝试");
            retry = false;
        }else if( matchesAny(retryExceptions, exception) ){
            // 可重试的异常, 不再检查其他条件
        }else if( matchesAny(stopExceptions, exception) ){
            DownloadLogger.logCurrent("异常黑名单 exceptionBlacklist, 不再尝试");
            retry = false;
        }else{
            // Reached only for exceptions on neither list. A message containing ENOSPC or
            // Permission denied ends retrying, while a null or empty message leaves retry true.
            String message = exception.getMessage();
            if( !TextUtils.isEmpty(message) &&
                (message.contains("ENOSPC") || message.contains("Permission denied")) ){
                DownloadLogger.logCurrent("文件系统错误, 不再尝试");
                retry = false;
            }
        }
        
        if( retry ){
            final NetworkState2 state = NetworkUtils.getState();
            // All three conditions must hold: the Wi-Fi-only setting is on, the task is marked
            // auto-retry, and the connection is mobile.
            if( ((Boolean)ConfigFacade.get(DownloadConfigKey.IS_WIFI_DOWNLOAD)  && task.isAutoRetry() && state.isMobileConnected()) ){
                DownloadLogger.logCurrent("设置游戏为仅WIFI下载, 非流量下发起的下载, 并且当前为移动网络则不在进行重试");
                return false;
            }
            // Checked only after the Wi-Fi rule. A lost connection also returns false without
            // sleeping or logging the exception.
            if( !NetworkUtils.isConnected() ){
                DownloadLogger.logCurrent("当前没有网络, 不再重试");
                return false;
            }
        }
        if( retry ) {
            // Blocks the calling thread for retryInterval milliseconds, so the caller's next
            // attempt starts after the delay.
            SystemClock.sleep(retryInterval);
        }else{
            Logger.logException(exception);
        }
        return retry;
    }

    /**
     * True when the throwable is an instance of any class in the set; a null throwable matches
     * none.
     */
    protected boolean matchesAny(final HashSet<Class<?>> list, Throwable exception) {
        for( Class<?> cls : list ) {
            if( cls.isInstance(exception) ) {
                return true;
            }
        }
        return false;
    }
}
