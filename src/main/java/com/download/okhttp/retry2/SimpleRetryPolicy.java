/*
 * Decides whether a failed download request is retried, in the same order as the network policy
 * but without a task or connectivity check. shouldRetry tests the attempt count, then the retry
 * and stop class lists through matchesAny, then two message patterns, then the Wi-Fi-only setting
 * against a mobile connection. A true result sleeps for retryInterval before returning. A false
 * from the count, list or message checks logs the exception, while the Wi-Fi rule returns false at
 * once.
 */
package com.download.okhttp.retry2;

import android.os.SystemClock;
import android.text.TextUtils;

import com.download.DownloadConfigKey;
import com.download.exception.FileCreateFailureException;
import com.download.exception.HeadInvalidException;
import com.download.exception.NetworkReConnectException;
import com.download.exception.NoSpaceException;
import com.download.exception.ObbNotMountedException;
import com.download.exception.PermissionDenyException;
import com.download.exception.ServerFileNotFoundException;
import com.download.log.DownloadLogger;
import com.download.okhttp.kidnaps.KidnapException;
import com.framework.config.ConfigFacade;
import logging.core.Logger;
import net.lanvotro.NetworkUtils;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

/**
 * 简单重试
 * 
 */
public class SimpleRetryPolicy implements RetryPolicy2 {
    
    /**
     * Retry classes, matched by subclass. Unlike the network policy, this list also retries
     * NetworkReConnectException.
     */
    private static final HashSet<Class<?>> retryExceptions = new HashSet<Class<?>>();

    /**
     * Stop classes, consulted only when no retry class matched.
     */
    private static final HashSet<Class<?>> stopExceptions = new HashSet<Class<?>>();

    static {
        //重试列表
        retryExceptions.add(UnknownHostException.class); // DNS解析问题
        retryExceptions.add(SocketException.class);
        retryExceptions.add(SocketTimeoutException.class); // socket超时
        //重新联网后需要重试
        retryExceptions.add(NetworkReConnectException.class);
        
        //禁止重试列表
        stopExceptions.add(InterruptedIOException.class);
        stopExceptions.add(javax.net.ssl.SSLException.class);
        stopExceptions.add(NoSpaceException.class); //空间不足
        stopExceptions.add(HeadInvalidException.class); //Head请求不正确
        stopExceptions.add(ObbNotMountedException.class); //obb为安装
        stopExceptions.add(ServerFileNotFoundException.class); //服务端文件未找到
        stopExceptions.add(PermissionDenyException.class); //读取本地文件，没有读写权限
        stopExceptions.add(FileCreateFailureException.class); //本地创建文件失败
        stopExceptions.add(KidnapException.class); //被劫持
    }
    
    /**
     * 最大尝试次数
     */
    private final int maxRetryCount;

    /**
     * 两次重试之间的间隔
     */
    private final int retryInterval;
    
    public SimpleRetryPolicy(int maxRetryCount, int retryInterval) {
        this.maxRetryCount = maxRetryCount;
        this.retryInterval = retryInterval;
    }
    
    @Override
    public boolean shouldRetry(Exception exception, int retryCount) {
        // A null exception gives an empty message and matches no class, so only the count and
        // Wi-Fi checks can stop it.
        final String message =( exception != null ? exception.getMessage() : "");
        boolean retry = true;
        // With maxRetryCount 2, counts 0 to 2 pass this check and 3 stops.
        if( retryCount > maxRetryCount ){
            DownloadLogger.logCurrent("大于最大次数, 不再尝试");
            retry = false;
        }else if( matchesAny(retryExceptions, exception)){
            // 可重试的异常, 不再检查其他条件
        }else if( matchesAny(stopExceptions, exception) ){
            DownloadLogger.logCurrent("异常黑名单 exceptionBlacklist, 不再尝试");
            retry = false;
        }else if( !TextUtils.isEmpty(message) && message.contains("ENOSPC") ){
            // Reached only for exceptions on neither list, so a SocketException whose message
            // contains ENOSPC is still retried.
            DownloadLogger.logCurrent("文件系统错误, 不再尝试");
            retry = false;
        }else if( !TextUtils.isEmpty(message) && message.contains("10.0.0") ){
            // A message containing the text 10.0.0 also ends retrying; it is tested only after the
            // ENOSPC test fails.
            DownloadLogger.logCurrent("错误的网关代理, 不再尝试");
            retry = false;
        }
        // This Wi-Fi-only rule ignores any task auto-retry flag. With the setting on and a mobile
        // connection, every otherwise retryable failure returns false, skipping both the sleep and
        // the exception log.
        if( retry && (Boolean) ConfigFacade.get(DownloadConfigKey.IS_WIFI_DOWNLOAD) && NetworkUtils.getState().isMobileConnected() ){
            DownloadLogger.logCurrent("任务为仅WIFI下载, 并且当前为移动网络则不在进行重试");
            return false;
        }
        if( retry ) {
            // Blocks the calling thread for retryInterval milliseconds before the caller's next
            // attempt.
            SystemClock.sleep(retryInterval);
        }else{
            Logger.logException(exception);
        }
        
        return retry;
    }

    /**
     * True when the throwable is an instance of any listed class; the set's iteration order does
     * not change the result.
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
