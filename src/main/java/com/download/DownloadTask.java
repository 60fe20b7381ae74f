/*
 * Holds one download's state (URL, paths, sizes, status, JSON extras and listeners) and turns byte
 * counts from the downloader into throttled progress events. Downloader code calls
 * setDownloadedBytes or updateProgress; each stores the count and, when enough progress or time
 * has passed, calls notifyListeners, which moves to the main thread and calls every
 * DownloadChangeListener in turn. Status changes go through setStatus to dispatchChanged, which
 * also tells the DownloadManager2 singleton. Writes to the extras with notification, and coarse
 * progress steps, save the task through DownloadTaskDbUtil. The paused flag, set by pauseNotify
 * and cleared by resumeNotify, silences this task's own listeners until it is cleared.
 */
package com.download;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.download.db.DownloadDatabase;
import com.download.handler.ResponseHandler;
import com.download.okhttp.task.BaseDownloadTask;
import com.download.okhttp.task.SeedDownloadTask;
import com.framework.utils.FileUtils;
import com.framework.utils.JsonUtils;
import com.framework.utils.StringUtils;

import android.support.v4.util.ArrayMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import logging.core.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask implements AppInfoProvider, PpkModelProvider, Comparable<DownloadTask> {

    /**
     * Extras key for a Boolean; isUpgrade counts only Boolean.TRUE, and setUpgrade writes it
     * without saving the task.
     */
    private static final String UPGRADE_KEY = "_upgrade";

    private long taskId;
    /**
     * Starts as "temp" plus the creation time in ms; setDisplayName and setTaskKey overwrite it,
     * and getAppId returns it.
     */
    private String taskKey = "temp" + System.currentTimeMillis();

    private String displayName;
    private String packageName;
    private String coverUrl;
    private String url;
    private String uniqueKey;
    /**
     * File size in bytes, read by getFileSize and getTotalBytesValue; while it is 0 the clamp in
     * updateProgress does not apply.
     */
    private long totalBytes = 0;
    private String fileName;
    private String fileDirectory;
    /**
     * Starts empty and setSavePath ignores null, so it never becomes null.
     */
    private String savePath = "";
    private String md5;

    private String oldFilePath;

    private String speedText_ = "";
    private String etag = "";
    private String description;
    private int storage;
    private boolean extended;
    // The columns of the task's row (downloads.db) that the fields above don't hold
    private String mimeType;
    private int source;
    private int visibility = 1;
    private long lastModified;
    private String host;
    private int statSource;
    private String statFlag;
    private boolean patch;
    /**
     * Bytes received so far; getTotalBytes and getCurrentBytes both return this, not the file
     * size.
     */
    private long downloadedBytes;
    private int pieceCount = 0;
    private int downloadFlag = 1;

    /**
     * isFailed and isWaiting group these codes, and compareTo sorts by them; set it through
     * setStatus so listeners hear the change.
     */
    private int status = 1;

    private int errorCode = 0;
    private Throwable errorThrowable;
    private int retryCount;
    private boolean autoRetry = true;

    //精毫秒
    private long currentOffset;
    /**
     * Only stored and returned by its getter and setter.
     */
    private long startTimeMillis;

    private boolean notifyEnabled = false;
    private long maxSpeed = 0;
    private long minSpeed = 0;

    private String speedLabel = "0B/S";

    /**
     * The running transfer; setRequest and clearRequest change it under the object lock, and
     * cancelRequest cancels it.
     */
    private BaseDownloadTask request;
    private boolean autoStart = true;

    private int threadCount;
    private int priority;

    private Cancellable mOBBFileInfoCancel;

    /**
     * Held weakly, so getListenerRef returns null once the handler has been collected.
     */
    private WeakReference<ResponseHandler> listenerRef;
    /**
     * Guarded by synchronizing on the set itself; notifyListeners copies it before calling out.
     */
    private HashSet<DownloadChangeListener> listeners = new HashSet<>();
    /**
     * getExtra, putExtra and every alias near the end of the class read and write this single JSON
     * object.
     */
    private JSONObject extras;
    private int errorCount = 0;
    private PPKModel ppkModel;
    /**
     * Bound to the main looper so notifyListeners can move there from worker threads.
     */
    private Handler mainHandler;

    public int getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }

    private int pauseReason = 1;

    /**
     * Can run on any thread, because the Handler is given the main looper explicitly.
     */
    public DownloadTask() {
        listeners = new HashSet<>();
        extras = new JSONObject();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Maps a time in ms to the downloaded byte count at that time; updateSpeed adds one sample per
     * call and prunes samples more than five seconds old.
     */
    private ArrayMap<Long, Long> speedSamples = new ArrayMap<>();

    /**
     * True only if the save path exists and, when a PPK model is present, every OBB has a
     * non-empty path that exists; once one check fails the result stays false.
     */
    public boolean isFileAndObbsExist() {
        boolean res = true;
        res = new File(savePath).exists();
        if (res && getPpkModel() != null) {
            for (PPKModel.ObbModel obb : ppkModel.getObbs()) {
                if (res && !TextUtils.isEmpty(obb.getFilePath())) {
                    res = new File(obb.getFilePath()).exists();
                } else {
                    res = false;
                }
            }
        }
        return res;
    }

    //按最近5秒内的采样计算下载速度
    private synchronized void updateSpeed() {
        // The first call seeds the last publish point: lastSpeedSampleMillis takes the current
        // time and lastSpeedTimeMillis the downloaded byte count.
        if (lastSpeedTimeMillis == 0 && lastSpeedSampleMillis == 0) {
            lastSpeedSampleMillis = System.currentTimeMillis();
            lastSpeedTimeMillis = getTotalBytes();
        }
        LinkedHashMap<Long, Long> samples = new LinkedHashMap<>(500);
        long currentSize = getTotalBytes();

        long firstSize = 0;
        long currentTime = System.currentTimeMillis();
        // Seconds since the last published speed; a new label is made only once this passes one
        // second.
        float usingT = currentTime - lastSpeedSampleMillis;
        usingT = usingT / 1000;

        float resetSizeT = 0;

        // With at least two samples the window starts at the entry at index 0; if that entry is
        // over five seconds old, samples older than five seconds are removed and the window
        // restarts at the entry that is now at index 0.
        if (speedSamples.size() > 1) {

            long firstTime = speedSamples.keyAt(0);
            firstSize = speedSamples.valueAt(0);
            resetSizeT = currentTime - firstTime;
            resetSizeT = resetSizeT / 1000;
            if (resetSizeT > 5) {
                for (Long timeS : new ArrayList<Long>(speedSamples.keySet())) {
                    if (timeS != null) {
                        long time_ = timeS;
                        if ((currentTime - time_) / 1000f > 5) {
                            speedSamples.remove(time_);
                        } else {

                            if (speedSamples.size() > 0) {
                                firstTime = speedSamples.keyAt(0);
                                firstSize = speedSamples.valueAt(0);
                                resetSizeT = currentTime - firstTime;
                                resetSizeT = resetSizeT / 1000;
                            } else {
                                firstSize = lastSpeedTimeMillis;
                                resetSizeT = usingT;
                            }

                            break;
                        }
                    } else {
                        // A null key ends the update without recording this sample or publishing.
                        return;
                    }

                }
            }
            // Each call that gets this far records the current time and byte count, whatever the
            // window did.
            speedSamples.put(currentTime, currentSize);
        } else {
            speedSamples.put(currentTime, currentSize);
        }
        if (usingT > 1) {
            String speedText = "0B/S";
            // Rate since the last publish; for example, 3,000,000 bytes over 1.5 s gives 2,000,000
            // bytes per second.
            long sinceLastPublish = (long) ((currentSize - lastSpeedTimeMillis) / usingT);
            // The label averages over the window, or takes that rate when the window has no
            // length. Example: 10,000,000 bytes gained over 5s gives 2,000,000 B/S.
            long speedS = resetSizeT > 0 ? (long) ((currentSize - firstSize) / resetSizeT)
                    : sinceLastPublish;
            speedText = StringUtils.formatSize(speedS);
            speedText += "/S";
            speedLabel = speedText;
            // Max and min follow the rate since the last publish, not the windowed rate shown in
            // the label.
            speedS = sinceLastPublish;
            lastSpeedTimeMillis = currentSize;
            // Moves the publish point forward, so the next label needs another full second to
            // pass.
            lastSpeedSampleMillis = System.currentTimeMillis();
            if (speedS != 0 && speedS > maxSpeed) {
                maxSpeed = speedS;
            }
            // Min is replaced while it is still 0, or by any nonzero rate at or below it; a zero
            // rate never replaces a nonzero min.
            if ((speedS == 0 || speedS > minSpeed) && minSpeed != 0) {
            } else {
                minSpeed = speedS;
            }
        }

    }

    /**
     * Downloaded bytes at the last speed publish; lastSpeedSampleMillis is that publish's time in
     * ms. Both stay 0 until updateSpeed first runs.
     */
    private long lastSpeedTimeMillis;
    private long lastSpeedSampleMillis;
    /**
     * Last notified progress in tenths of a percent, the unit of getPercentInt.
     */
    private int lastPercentNotified;
    /**
     * Progress in tenths of a percent at the last database save.
     */
    private int lastPercentNotifiedForListener;

    /**
     * While true, notifyListeners drops every event and setDownloadedBytes skips its progress
     * check.
     */
    private boolean paused;

    /**
     * Percent of downloadedBytes over totalBytes; stays 0 until a byte has arrived. Example: 250
     * of 1,000 bytes gives 25.0.
     */
    private float getPercentFloat() {
        float percent = 0;
        if (downloadedBytes > 0) {
            percent = (float) ((1.0 * downloadedBytes) / totalBytes * 100);
        }
        return percent;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public void pauseNotify() {
        paused = true;
    }

    public void cancelRequest() {
        // Reads the field once, so the null check and the cancel use the same object.
        BaseDownloadTask currentRequest = request;
        if (currentRequest != null) {
            currentRequest.cancel();
        } else {
            // With no running request, the task itself is passed to
            // SeedDownloadTask.cleanupIfNeeded instead.
            SeedDownloadTask.cleanupIfNeeded(this);
        }
        // In both cases a ResponseHandler that is still referenced is cancelled too.
        ResponseHandler handler = getListenerRef();
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * Deletes rather than checks: removes the save path, then each OBB path only while every
     * earlier deletion returned true, and returns true only if every attempted deletion did.
     */
    public boolean isFileAndObbsExistWithoutCheck() {
        boolean res = true;
        res = FileUtils.deletePath(savePath);
        if (getPpkModel() != null) {
            for (PPKModel.ObbModel obb : ppkModel.getObbs()) {
                if (res && FileUtils.deletePath(obb.getFilePath())) {
                    res = true;
                } else {
                    res = false;
                }
            }
        }
        return res;
    }

    public void resumeNotify() {
        paused = false;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public long getStartTime() {
        return startTimeMillis;
    }

    /**
     * Bytes received (downloadedBytes), not the file size; canUseOkHttp and updateSpeed read it
     * that way.
     */
    public long getTotalBytes() {
        return downloadedBytes;
    }

    public DownloadImplType getImplType() {
        // The type is kept as the int that setImplType stores under this key.
        Integer implType = getExtra("download.impl.type");
        if (implType == null) {
            setImplType(DownloadImplType.OKHttp);
        }
        return DownloadImplType.valueOf(implType);
    }

    public ResponseHandler getListenerRef() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    /**
     * The label built by updateSpeed, "0B/S" until the first publish; it is a separate value from
     * speedText_.
     */
    public String getSpeedText() {
        return speedLabel;
    }

    /**
     * The server's ETag of the file (the "etag" column, the HEAD request's If-Match).
     */
    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setETag(String etag) {
        this.etag = etag;
    }

    public Uri getContentUri() {
        // CONTENT_URI with taskId appended as the last path segment.
        return ContentUris.withAppendedId(DownloadDatabase.CONTENT_URI, taskId);
    }

    public JSONObject getExtras() {
        return extras;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTaskKey() {
        return taskKey;
    }

    @Override
    public String getAppId() {
        return taskKey;
    }

    @Override
    public long getFileSize() {
        // The file size (totalBytes), unlike getTotalBytes, which returns the bytes received.
        return this.getTotalBytesValue();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSpeedText_() {
        return speedText_;
    }

    public long getMaxSpeed() {
        return maxSpeed;
    }

    @Deprecated
    public String getOldFilePath() {
        return oldFilePath;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public long getMinSpeed() {
        return minSpeed;
    }

    public String getFileName() {
        return fileName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void removeListener(DownloadChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public String getPercentText() {
        // Truncates the percent: 25.9 gives "25%".
        int percent = (int) getPercentFloat();
        return percent + "%";
    }

    /**
     * Replaces every listener with the given one; null leaves the set as it is.
     */
    public void setSingleListener(DownloadChangeListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.clear();
                listeners.add(listener);
            }
        }
    }

    public BaseDownloadTask getRequest() {
        return request;
    }

    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    public int getPriority() {
        return priority;
    }

    public void setTotalBytes(long size) {
        this.totalBytes = size;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setStatus(int status) {
        // Notifies whenever the status really changes.
        setStatus(status, true);
    }

    public int getPieceCount() {
        return pieceCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setSavePath(String filePath) {
        if (filePath != null) {
            this.savePath = filePath;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setDisplayName(String displayName) {
        // Also replaces taskKey, so getAppId and getTaskKey follow the display name.
        this.displayName = displayName;
        this.taskKey = displayName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    public int getPercentInt() {
        // Tenths of a percent, truncated: 25.37% gives 253. Both progress throttles compare values
        // in this unit.
        return (int) (getPercentFloat() * 10);
    }

    @Deprecated
    public void setOldFilePath(String oldFilePath) {
        this.oldFilePath = oldFilePath;
    }

    public Throwable getError() {
        return errorThrowable;
    }

    public long getTotalBytesValue() {
        return totalBytes;
    }

    public void setFileDirectory(String fileDirectory) {
        this.fileDirectory = fileDirectory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean canUseOkHttp() {
        //下载实现
        if (getImplType().getType() <= DownloadImplType.OKHttp.getType()
                && getTotalBytes() > 0 && getExtra("download.tasks.key") == null) {
            return true;
        }
        return false;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isFailed() {
        return status == 5 || status == 11;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isWaiting() {
        //排队状态
        return status == 0
                || status == 1
                || status == 3
                || status == 8
                || status == 7
                || status == 19
                || status == 20
                || status == 12
                || status == 21
                || status == 9;
    }

    public boolean isUpgrade() {
        Object upgrade = getExtra(UPGRADE_KEY);
        return Boolean.TRUE.equals(upgrade);
    }

    public void notifyProgressIfNeeded() {
        //进度变化至少0.1%且间隔超过32毫秒，或间隔达到100毫秒时通知
        long currentTime = System.currentTimeMillis();
        int percent = getPercentInt();
        // currentOffset holds the time of the last progress notification, so this gap is measured
        // from it; an offset of 0 means none yet and forces a notification.
        long offset = getCurrentOffset();
        long milliseconds = currentTime - offset;
        if (percent - lastPercentNotified >= 1 && milliseconds > 32 || offset == 0 || milliseconds >= 100) {
            lastPercentNotified = percent;
            // This is the only caller of updateSpeed; updateProgress notifies without refreshing
            // the speed label.
            updateSpeed();
            setCurrentOffset(currentTime);
            notifyListeners(DownloadChangedKind.Progess);
        }
        // Saves the task after each full percent (10 tenths) gained since the last save; for
        // example, 253 and then 263 triggers a save.
        if ((percent - lastPercentNotifiedForListener) >= 10) {
            lastPercentNotifiedForListener = percent;
            DownloadTaskDbUtil.updateTask(this);
        }
    }

    public void incrementErrorCount() {
        this.errorCount++;
    }


    @Override
    public String getMd5() {
        return md5;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getIconPath() {
        return coverUrl;
    }

    public void addListener(DownloadChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public String getUniqueKeyValue() {
        return uniqueKey;
    }

    public void setSpeedLabel(String label) {
        this.speedLabel = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected void setExtras(String extras) {
        this.extras = JsonUtils.parseJsonObject(extras);
    }

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public void setSpeedText(String speedText) {
        this.speedText_ = speedText;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setThreadCount(int i) {
        this.threadCount = i;
    }

    public void setPieceCount(int i) {
        this.pieceCount = i;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        // A repeated value is ignored, so it neither notifies nor saves.
        if (this.downloadedBytes != downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
            if (!paused) {
                notifyProgressIfNeeded();
            }
        }
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public void setStatus(int newStatus, boolean notify_) {
        // Stores only a real change; with notify_ false the new status is set without telling
        // anyone.
        if (status != newStatus) {
            status = newStatus;
            if (notify_) {
                dispatchChanged(DownloadChangedKind.Status);
            }
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setUpgrade(boolean upgrade) {
        putExtra(UPGRADE_KEY, upgrade, false);
    }

    public void dispatchChanged(DownloadChangedKind kind) {
        // This task's listeners are skipped while paused, but the DownloadManager2 singleton on
        // the next line is told in every case.
        notifyListeners(kind);
        DownloadManager2.getInstance().notifyListeners(this, kind);
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void notifyListeners(final DownloadChangedKind kind) {
        // Checked again when a posted call runs, so pausing in between drops the event.
        if (paused) {
            return;
        }
        // Off the main thread the call posts itself to the main looper, so listeners always run
        // there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(kind);
                }
            });
        } else {
            Object[] listnerList = null;
            synchronized (listeners) {
                // Calling out on a copy lets listeners add or remove themselves during a callback
                // without breaking the loop.
                listnerList = listeners.toArray();
            }
            if (listnerList != null) {
                for (Object listenerInfo : listnerList) {
                    // An exception from one listener is logged and the remaining listeners still
                    // run.
                    try {
                        DownloadChangeListener listener = (DownloadChangeListener) listenerInfo;
                        if (listener != null) {
                            listener.onDownloadChanged(kind, DownloadTask.this);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void updateProgress(long downloadedBytes, long currentOffset, long lastSpeedSampleMillis) {
        if (this.downloadedBytes == downloadedBytes) {
            return;
        }
        // A total of 0 means the size is unknown, so no clamp applies.
        if (downloadedBytes > totalBytes && totalBytes > 0) {
            //下载大小不超过文件真实大小
            downloadedBytes = totalBytes;
        }
        this.downloadedBytes = downloadedBytes;
        int newPercent = getPercentInt();
        // The caller's currentOffset is its current time in ms; the gap is measured from the last
        // notification time.
        long milliseconds = currentOffset - this.currentOffset;
        if (newPercent - lastPercentNotified >= 1 && milliseconds > 32 || this.currentOffset == 0 || milliseconds >= 100) {
            this.lastPercentNotified = newPercent;
            this.currentOffset = currentOffset;
            notifyListeners(DownloadChangedKind.Progess);
        }
        // Saves only after 50 tenths (5 percent) gained since the last save, a coarser step than
        // notifyProgressIfNeeded uses.
        if ((newPercent - lastPercentNotifiedForListener) >= 50) {
            lastPercentNotifiedForListener = newPercent;
            DownloadTaskDbUtil.updateTask(this);
        }
    }

    public synchronized <T> void setExtra(String type, T idApp) {
        // Saves the task whenever it already has a positive id.
        putExtra(type, idApp, true);
    }

    public synchronized void setRequest(BaseDownloadTask request) {
        this.request = request;
    }

    public void setStartTime(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    /**
     * Null is ignored, so any earlier handler stays referenced.
     */
    public void setListenerRef(ResponseHandler listenerRef) {
        if (listenerRef != null) {
            this.listenerRef = new WeakReference<>(listenerRef);
        }
    }

    @Override
    public int compareTo(DownloadTask other) {
        int status = this.getStatus();
        int otherStatus = other.getStatus();
        if (status == otherStatus) {
            // Equal statuses sort by task id ascending; for example, ids 7 and 9 give -2, so 7
            // comes first.
            return (int) (this.getTaskId() - other.getTaskId());//任务ID越大，排序越靠后
        } else {
            // Different statuses sort by the status code, lowest first.
            return status - otherStatus;
        }
    }

    public <T> T getExtra(String key) {
        if (extras.has(key)) {
            try {
                // Unchecked cast: asking for the wrong type fails with a ClassCastException where
                // the caller uses the value, not here. A missing key or a JSONException gives
                // null.
                return (T) extras.get(key);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        return null;
    }

    public <T> T getExtra(String key, T defaultValue) {
        if (extras.has(key)) {
            try {
                // A missing key or a JSONException returns the given default instead.
                return (T) extras.get(key);
            } catch (JSONException e) {
                Logger.warn(e);
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public <T> void putExtra(String key, T value, boolean notification) {
        try {
            // With org.json, putting a null value removes the key.
            extras.put(key, value);
        } catch (JSONException e) {
            Logger.error(e);
        }
        // Unsaved tasks, with the default id of 0, keep changes in memory only.
        if (notification && taskId > 0) {
            DownloadTaskDbUtil.updateTask(this);
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public synchronized void clearRequest(BaseDownloadTask request) {
        if (this.request != null) {
            // Logs through the current request's logger before comparing.
            this.request.getLogger().appendLog(this + " clearRequest " + this.request + " ," + request);
        }
        // Clears only if the caller's request is still the current one, so a late finish from an
        // older request cannot drop a newer one.
        if (this.request == request) {
            this.request = null;
        }
    }

    public void setImplType(DownloadImplType implType) {
        // Stored as its int type code, without saving the task.
        this.putExtra("download.impl.type", implType.getType(), false);
    }

    @Override
    public PPKModel getPpkModel() {
        // Built once from the JSONArray under this key and then cached, so later changes to the
        // extra are not seen; it stays null while the extra is missing.
        Object jArrObj = getExtra("download.ppk.json.key");
        JSONArray items = (JSONArray) jArrObj;
        if (items != null && ppkModel == null) {
            ppkModel = new PPKModel();
            ppkModel.setObbJson(items);
        }
        return ppkModel;
    }

    public void setError(Throwable error) {
        errorThrowable = error;
    }

    /**
     * The Content-Type of the file, set from the HEAD response ("mimetype" column).
     */
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * What is downloaded (Ranked.getRank: 2 a plugin, 3 the app's own upgrade); it names the folder
     * and the file, and decides the install.
     */
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * 1 shown in the download list; 2 (Versioned.getVersion of an upgrade) hidden, and left to the
     * upgrade dialog to install.
     */
    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getStatSource() {
        return statSource;
    }

    public void setStatSource(int statSource) {
        this.statSource = statSource;
    }

    public String getStatFlag() {
        return statFlag;
    }

    public void setStatFlag(String statFlag) {
        this.statFlag = statFlag;
    }

    /**
     * True when the file is a patch to merge with the installed APK (Checkable2.isChecked).
     */
    public boolean isPatch() {
        return patch;
    }

    public void setPatch(boolean patch) {
        this.patch = patch;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The storage type the download was placed on (StorageVolume types; 0 the app's cache).
     */
    public int getImplTypeValue() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    /**
     * Same value as getTotalBytes: the bytes received.
     */
    public long getCurrentBytes() {
        return downloadedBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        // Goes through setDownloadedBytes, so it may notify progress and save the task.
        setDownloadedBytes(currentBytes);
    }

    /*
     * The extras go by several names in the module's callers (options, params, values); all of
     * them read and write the same JSON extras. The two-argument writers persist the task.
     */
    public <T> void putExtra(String key, T value) {
        // Unlike the three-argument form, this always asks for a save.
        putExtra(key, value, true);
    }

    public <T> T getOption(String key, T defaultValue) {
        return getExtra(key, defaultValue);
    }

    public <T> void putOption(String key, T value) {
        putExtra(key, value, true);
    }

    public <T> void setOption(String key, T value, boolean notification) {
        putExtra(key, value, notification);
    }

    public <T> T getParam(String key) {
        return getExtra(key);
    }

    public <T> T getParam(String key, T defaultValue) {
        return getExtra(key, defaultValue);
    }

    public <T> T getParamOrDefault(String key, T defaultValue) {
        return getExtra(key, defaultValue);
    }

    public <T> void putParam(String key, T value) {
        putExtra(key, value, true);
    }

    public <T> void putParam(String key, T value, boolean notification) {
        putExtra(key, value, notification);
    }

    public <T> void setParam(String key, T value) {
        putExtra(key, value, true);
    }

    public <T> T getValue(String key) {
        return getExtra(key);
    }

    public <T> T getValue(String key, T defaultValue) {
        return getExtra(key, defaultValue);
    }

    public <T> void setValue(String key, T value) {
        putExtra(key, value, true);
    }

    public <T> void putValue(String key, T value, boolean notification) {
        putExtra(key, value, notification);
    }

    public <T> T getExtraOrDefault(String key, T defaultValue) {
        return getExtra(key, defaultValue);
    }
}
