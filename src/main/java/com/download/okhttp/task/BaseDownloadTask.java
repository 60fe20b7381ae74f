/*
 * Base for runnable, cancellable download steps that share a request, a per-thread JSON logger, a
 * retry counter and the last error. Cancellation is only a flag that subclasses must poll through
 * isCanceled(). onPreRequestStart names the thread, stamps the request once, installs the logger
 * in DownloadLogger.CURRENT_LOGGER and records the start time, and clearLogContext removes that
 * thread-local again, so the two should bracket a run on the same thread.
 */
package com.download.okhttp.task;

import com.download.Cancellable;
import com.download.util.DownloadFileUtils;
import com.download.log.DownloadLogger;
import com.download.log.JsonLogger;
import com.download.okhttp.DownloadRecoveryHelper;
import com.download.okhttp.dns.CachingDns;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseDownloadTask<T> implements Runnable, Cancellable {
    /**
     * The flag that isCanceled() reads; the plain canceled field below is never read by this class
     * and is left for subclasses to use.
     */
    protected final AtomicBoolean cancelFlag = new AtomicBoolean(false);
    protected boolean canceled;
    protected int retryCount; // 重试次数
    protected com.download.DownloadTask requestInfo;
    protected com.download.log.DownloadLogger logger;

    protected volatile Throwable error;

    public BaseDownloadTask(com.download.DownloadTask request) {
        this.requestInfo = request;
        // getThreadName() is overridable and runs here before any subclass constructor body, so an
        // override must not depend on subclass fields.
        this.logger = new JsonLogger(requestInfo, getThreadName());
    }

    public synchronized void onProgress(long currentBytes) {

    }

    public com.download.DownloadTask getRequestInfo() {
        return requestInfo;
    }

    public Iterable<BaseDownloadTask> getDependencies() {
        return Collections.emptyList();
    }

    @Override
    public void cancel() {
        cancelFlag.set(true);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public com.download.log.DownloadLogger getLogger(){
        return logger;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isCanceled() {
        return cancelFlag.get();
    }

    public void clearLogContext() {
        DownloadLogger.CURRENT_LOGGER.remove();
    }

    public void onPreRequestStart() {
        Thread.currentThread().setName(getThreadName());
        // The null check on download_uuid means the id, storage info and add time are written only
        // the first time this request passes through.
        if (requestInfo.getParam("download_uuid") == null) {
            requestInfo.putParam("download_uuid", UUID.randomUUID().toString(), false);
            requestInfo.putParam("download.log.add.storage.info", DownloadFileUtils.getStorageInfo(), false);
            DownloadLogger.putDownInfo(requestInfo, "task_add_time", System.currentTimeMillis());
        }
        DownloadLogger.CURRENT_LOGGER.set(getLogger());

        // A subclass returns false from shouldTrackTime to skip both the wait-for-wifi handling
        // and the start_time stamp.
        if (shouldTrackTime()) {
            DownloadRecoveryHelper.handleWaitWifi(this);
            DownloadLogger.putDownInfo(requestInfo, "start_time", System.currentTimeMillis());
        }
    }

    public CachingDns getDnsConfig() {
        return null;
    }

    public void onSuccess(T t) {

    }

    public void onError(T t, Throwable error) {

    }


    public String getThreadName() {
        return "线程";
    }


    /**
     * 是否需要记录任务时间
     */
    protected boolean shouldTrackTime() {
        return true;
    }
}
