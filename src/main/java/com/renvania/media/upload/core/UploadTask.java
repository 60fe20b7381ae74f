/*
 * Uploads one local video file in 1 MB chunks over HTTP, then registers the uploaded file with a
 * second endpoint, keeping status and progress in a database, a notification and optional
 * listeners. A fresh task first asks the server by md5 whether the file is already known;
 * otherwise each chunk is sent only after the server's 201 answer for the previous one gives the
 * next offset, and a 200 answer with code 100 ends the chunk phase with a video key for
 * submitVideo. Two static queues shared by all tasks hold the running and waiting tasks;
 * toggleState, startNextPending, yieldFirstRunning and onNetworkChanged move tasks between them.
 * Database writes go through a per-task single-thread executor in submission order.
 */
package com.renvania.media.upload.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.renvania.framework.network.NetworkState;
import com.renvania.framework.network.OwnContextHttpClient;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.media.upload.dataprovider.UploadApi;
import com.renvania.media.upload.widget.UploadEventDialog;

import media.upload.util.Crc32Util;
import media.upload.util.UserAgentBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask {

    private static final String TAG = "UploadTask";

    private final static int CODE_100 = 100;
    private final static int CODE_99 = 99;
    private final static int CODE_98 = 98;
    private final static int CODE_96 = 96;
    private final static int CODE_87 = 87;
    private final static int CODE_88 = 88;
    private final static int CODE_89 = 89;
    private final static int CODE_90 = 90;
    private final static int CODE_91 = 91;
    private final static int CODE_92 = 92;
    private final static int CODE_93 = 93;
    private final static int CODE_94 = 94;
    private final static int CODE_95 = 95;
    private final static int CODE_97 = 97;
    private final static int ONE = 1;

    private final static int CODE_101 = 101;

    /**
     * Shared by every task; the head is what getCurrentTask returns. Code that locks both queues
     * takes waitingTasks first, then runningTasks.
     */
    private static final LinkedList<UploadTask> runningTasks = new LinkedList<>();
    private static final LinkedList<UploadTask> waitingTasks = new LinkedList<>();
    private final int CHUNK_SIZE = 1024 * 1024; //1MB
    /**
     * One chunk-sized buffer per task, refilled for every chunk; the next chunk is read only after
     * the previous chunk's answer.
     */
    private final byte[] buffer = new byte[CHUNK_SIZE];
    private UploadInfo info;
    private RandomAccessFile file;
    private AsyncHttpClient client;
    private AsyncHttpResponseHandler responseHandler;
    /**
     * Bytes sent so far including the in-flight chunk, while info.uploadBytes is the
     * server-confirmed start of the current chunk.
     */
    private long uploaded = 0;
    /**
     * Value of uploaded at the previous speed-timer tick; the difference is one second's bytes.
     */
    private long lastUploaded = 0;

    /**
     * Single thread, so database writes run off the calling thread and in the order they were
     * queued.
     */
    private ExecutorService executor;

    /**
     * Ring of the last four one-second readings used by averageSpeed.
     */
    private long[] speedSamples = new long[4];
    private int sampleIndex = 0;
    private Timer timer;
    private TimerTask speedTimerTask;
    /**
     * Set by pause and cleared by start; answers that arrive while it is set do not send further
     * requests.
     */
    private boolean paused;
    private RequestHandle requestHandle;

    /**
     * The executor is created after initialize, but initialize sends nothing, so no database write
     * is queued before it exists.
     */
    public UploadTask(UploadInfo info) {
        this.info = info;
        initialize();
        executor = Executors.newSingleThreadExecutor();
    }

    private void initialize() {
        openFile();
        initHttpClient();
        initResponseHandler();
    }

    /**
     * A missing file is only logged here; start retries the open and fails the task with error
     * type 1 if it still cannot.
     */
    private void openFile() {
        try {
            file = new RandomAccessFile(new File(info.path), "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace(); //此时还有挽救的机会，因此不更改状态
        }
    }

    //初始化专用的AsyncHttpClient
    private void initHttpClient() {
        // a chunk is sent from the last one's answer, while the last one's request may still be releasing its connection
        client = new OwnContextHttpClient();
        // All requests of this task share this client and its headers.
        client.setConnectTimeout(15000);
        client.setResponseTimeout(30000);
        client.setEnableRedirects(true);

        String userAgent = UserAgentBuilder.buildUserAgent(UploadManager.getInstance().getContext(), "");
        client.setUserAgent(userAgent);

        //设置认证信息头
        client.addHeader("MAUTH", UploadManager.getInstance().getAuthToken());
        client.addHeader("MAUTHCODE", UploadManager.getInstance().getAuthCode());

        // Session-ID ties every chunk of this task to one server-side upload session.
        client.addHeader("Session-ID", info.uuid);

        String disposition = "";
        try {
            // Reinterprets the UTF-8 bytes as ISO-8859-1 so each byte becomes one char and a
            // header written in ISO-8859-1 carries the UTF-8 bytes unchanged.
            disposition = new String(info.fileName.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Content-Disposition",
                "attachment; name=\"data\"; filename=\"" + disposition + "\"");
    }

    //初始化自定义的异步请求回调
    private void initResponseHandler() {
        // One handler object serves every chunk request of this task, so its fields persist across
        // chunks.
        responseHandler = new AsyncHttpResponseHandler() {

            // Reset per request in onStart; once a chunk reports progress == total, later progress
            // calls for it are ignored.
            boolean finished;
            // Last formatted size shown; progress is forwarded only when this text changes, which
            // limits listener and notification updates.
            String lastDisplayed = "";

            @Override
            public void onStart() {
                //一次上传是否已完成
                finished = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // 200 means the whole file is on the server; the body must carry code 100, else
                // the task fails with error type 3.
                if (statusCode == 200) {
                    int code = parseCode(response);
                    if (code == CODE_100) {
                        //服务器已经完整地收到了文件
                        info.uploadBytes = info.totalBytes;
                        reportProgressToDb(info.rowId, info.uploadBytes);
                        info.fileCode = parseVideoKey(response);
                        submitVideo();      //向业务服务器提交上传信息
                        reportUploadedKey();
                    } else {
                        onError();
                    }
                } else if (statusCode == 201) {
                    // 201 means more bytes are expected; the body gives the confirmed range, see
                    // parseOffset.
                    long offset = parseOffset(new String(response));
                    info.uploadBytes = offset;

                    // The next chunk is sent from this answer; a paused task keeps the new offset
                    // so resumeUpload continues from it later.
                    if (!paused) {
                        uploadCurrentChunk();
                    }
                    // Queued after sending the next chunk, so the request is not delayed by the
                    // database write.
                    reportProgressToDb(info.rowId, offset);
                } else {
                    onError();
                }
            }

            //进度回调
            @Override
            public void onProgress(long progress, long total) {
                if (finished) {
                    return;
                }
                //本分段已发送完毕
                if (progress == total) {
                    finished = true;
                }

                //uploadBytes是本分段的起始偏移
                uploaded = progress + info.uploadBytes;
                String readable = TimeFormatUtils.formatFileSize(uploaded);
                if (!readable.equals(lastDisplayed)) {
                    //更新外部进度回调
                    if (progressListener != null) {
                        progressListener.onProgress(uploaded, info.totalBytes);
                    }
                    // Per-mille value, matching the notification's 0–1000 progress bar.
                    int percent = computePercent(info.totalBytes, uploaded);
                    showUploading(percent);
                    lastDisplayed = readable;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                onError();
            }
        };
    }

    //更新状态
    private void setFailed(int errorType) {
        // Error types used here: 1 file cannot be opened, 2 file read failed, 3 network or server
        // error. Emptying the running queue frees the slot for another task.
        cancelSpeedTimer();
        info.status = 16;
        info.errorType = errorType;
        notifyStatusChange();
        clearRunningQueue();
        showRetryNotification();
    }

    //更新状态
    private void setFailedWithMessage(int errorType, String message) {
        // Same steps as setFailed, but also keeps the server's message on the info before
        // listeners and the database are told.
        cancelSpeedTimer();
        info.status = 16;
        info.errorType = errorType;
        info.userId = message;
        notifyStatusChange();
        clearRunningQueue();
        showRetryNotification();
    }

    //测速定时器
    private void startSpeedTimer() {
        resetSpeedSamples();
        // Runs on the Timer's own thread, so the speed is posted to handler to reach listeners on
        // the Handler's thread.
        speedTimerTask = new TimerTask() {
            @Override
            public void run() {
                //每秒执行一次
                long speed = averageSpeed(uploaded - lastUploaded);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = speed;
                handler.sendMessage(msg);
                lastUploaded = uploaded;
            }
        };
        // Starts the speed baseline at the confirmed offset, so the first reading counts only
        // bytes sent since this start.
        lastUploaded = info.uploadBytes;
        if (timer == null) {
            timer = new Timer();
        }
        // First run is immediate, then every 1000 ms, so each reading is bytes per second.
        timer.schedule(speedTimerTask, 0, 1000);
    }

    //发送上传信息给用户服务器
    private void submitVideo() {

        // Without a video key no request is sent and the task keeps its current status.
        if (!TextUtils.isEmpty(info.fileCode)) {
            final RequestParams params = new RequestParams();
            params.add("videoKey", info.fileCode);
            params.add("title", info.videoTitle);
            params.add("channel", info.channel);
            //回传给业务服务器的分类信息
            params.add("gameType", info.gameType + "");
            params.add("source", info.source + "");
            params.add("give_plan", info.givePlan + "");
            params.add("source_remark", info.sourceRemark);
            params.add("video_act_id", info.videoActId);

            // A non-zero gameId is sent on its own; with gameId 0 the game is identified by
            // gameName.
            if (info.gameId != 0) {
                params.add("gameId", info.gameId + "");
            } else {
                params.add("gameName", info.gameName);
            }

            if (!TextUtils.isEmpty(info.videoLabelIds)) {
                params.add("tab_type", info.videoLabelIds);
            }

            //视频描述
            if (!TextUtils.isEmpty(info.description)) {
                params.add("description", info.description);
            }

            try {
                // Cover images are attached only if the files exist; a file vanishing before put
                // is only logged and the request goes out without it.
                if (info.coverPic != null) {
                    File coverPicFile = new File(info.coverPic);
                    if (coverPicFile.exists()) {
                        params.put("video_logo", coverPicFile);
                    }
                }

                if (info.coverOriPic != null) {
                    File coverOriPicFile = new File(info.coverOriPic);
                    if (coverOriPicFile.exists()) {
                        params.put("video_logo_original", coverOriPicFile);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (statusCode == 200) {
                        try {
                            int actCode = response.getInt("code");
                            String message = response.optString("message");
                            // Order on success: drop the task from the manager, save status 8,
                            // clear the notification, stop the timer, promote the next waiting
                            // task, tell the completion listener, then release the executor and
                            // the file.
                            if (actCode == 100) {
                                UploadManager.getInstance().getTasks().remove(UploadTask.this);
                                updateStatus(info.rowId, 8);
                                //取消通知栏
                                cancelNotification();
                                cancelSpeedTimer();
                                UploadEventDialog.showEventDialog(0);
                                //初始化下一个等待中的上传任务
                                startNextPending();
                                if (completionListener != null) {
                                    completionListener.onCompleted();
                                }
                                executor.shutdown();
                                if (file != null) {
                                    try {
                                        file.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                //服务器返回的错误信息
                                failWithMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError();
                        }
                    } else {
                        onError();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    onError();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onError();
                }
            };
            setAuthHeaders();
            // The POST uses the same client as the chunks, so it carries the task's Session-ID and
            // auth headers.
            client.post(UploadApi.getUploadAddUrl(), params, responseHandler);
        }
    }

    //初始化下一个等待中的上传任务
    public static void startNextPending() {
        // Clears the whole running queue before promoting, so the promoted task becomes its only
        // entry.
        clearRunningQueue();

        // Locks waitingTasks before runningTasks, the same order as yieldFirstRunning and
        // onNetworkChanged, so these paths cannot deadlock on each other.
        synchronized (waitingTasks) {
            if (!waitingTasks.isEmpty()) {
                UploadTask next;
                synchronized (runningTasks) {
                    next = waitingTasks.pollFirst();
                    UploadTask.addRunning(next);
                }
                // start runs while waitingTasks is still locked; it only queues requests, so the
                // lock is held briefly.
                next.start();
            }
        }
    }

    private void setAuthHeaders() {
        // Re-reads token and code from UploadManager before each request, so values changed after
        // the client was built are sent.
        client.addHeader("MAUTH", UploadManager.getInstance().getAuthToken());
        client.addHeader("MAUTHCODE", UploadManager.getInstance().getAuthCode());
    }

    //从已上传位置继续上传
    private void resumeUpload() {
        // Three cases: bytes remain, so send the next chunk; everything is sent and a key exists,
        // so only register it; otherwise step back and resend the last chunk.
        long toUpload = nextChunkSize(info.uploadBytes);
        if (toUpload > 0) {
            uploadChunk(info.uploadBytes, (int) toUpload);
        } else if (info.uploadBytes == info.totalBytes && !TextUtils.isEmpty(info.fileCode)) {
            submitVideo();
        } else {
            // Resending the final chunk makes the server answer again with code 100 and the key.
            // Example: total 3000000 and uploadBytes 3000000 give length 1048576 and a resend of
            // bytes 1951424–2999999.
            int length = (int) Math.min(CHUNK_SIZE, info.uploadBytes);
            info.uploadBytes -= length;
            uploadChunk(info.uploadBytes, length);
        }
    }

    private void uploadCurrentChunk() {
        // Called from the 201 answer, where the offset is below the total, so the size is
        // positive.
        long toUpload = nextChunkSize(info.uploadBytes);
        uploadChunk(info.uploadBytes, (int) toUpload);
    }

    private void showUploading(int progress) {
        String uploadedFormatted = TimeFormatUtils.formatFileSize(uploaded);
        String totalFormatted = TimeFormatUtils.formatFileSize(info.totalBytes);
        // Uses the current info.status, so the icon follows the task's state.
        UploadManager.getInstance().getUploader().update(info.videoTitle, info.status, progress,
                "上传中 " + uploadedFormatted + "/" + totalFormatted);
    }

    private void reportProgressToDb(final long rowId, final long progress) {
        //保存进度到数据库(单线程池，顺序执行)
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UploadManager.getInstance().getDatabase().updateUploadBytes(rowId, progress);
            }
        });
    }

    public void updateStatus(final long rowId, final int status) {
        // Error type -1 is passed when only the status changes.
        updateDbRecord(rowId, status, -1);
    }

    private void onError() {
        // Every network, HTTP or parsing failure maps to error type 3.
        setFailed(3);
    }

    public void updateDbRecord(final long rowId, final int status, final int errorType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UploadManager.getInstance().getDatabase().updateStatus(rowId, status, errorType);
            }
        });
    }

    /**
     * Saves the key so a later resumeUpload with uploadBytes equal to the total can call
     * submitVideo directly.
     */
    private void reportUploadedKey() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UploadManager.getInstance().getDatabase().updateFileCode(info.rowId, info.fileCode);
            }
        });
    }

    public void toggleState() {
        // Acts on the current status: waiting, uploading, failed, paused or yielded. Other
        // statuses change nothing, but listeners and the database are still told.
        switch (info.status) {
            case 1: //等待中
                // A waiting task tapped while another runs becomes paused and leaves the queue;
                // with nothing running it starts at once.
                if (hasRunningTasks()) {
                    info.status = 4;
                    removeWaitingTask(info.rowId);
                } else {
                    removeWaitingTask(info.rowId);
                    info.status = 2;
                    addRunning(this);

                    start();
                }
                break;
            case 2: //上传中
                // Pausing the running task frees the slot, so the head of the waiting queue
                // starts.
                info.status = 4;
                pause();
                startNextPending();
                break;
            case 16: //失败
                // Failed and paused tasks join the end of the waiting queue when another task
                // runs, otherwise they start now.
                if (hasRunningTasks()) {
                    info.status = 1;
                    addWaiting(this); //加入等待队列
                } else {
                    info.status = 2;
                    addRunning(this);
                    //直接开始
                    start();
                }
                break;
            case 4: //已暂停
                if (hasRunningTasks()) {
                    info.status = 1;
                    addWaiting(this);
                } else {
                    info.status = 2;
                    addRunning(this);

                    start();
                }
                break;
            case 32: //让出
                // A yielded task is already in the waiting queue (yieldFirstRunning put it at the
                // head), so it only changes status when it must wait.
                if (hasRunningTasks()) {
                    info.status = 1;
                } else {
                    removeWaitingTask(info.rowId);
                    info.status = 2;
                    addRunning(this);

                    start();
                }
                break;
        }
        // One status report covers every branch, including the start calls above.
        notifyStatusChange();
    }

    /**
     * The listener is told on the calling thread; the database write is queued on the executor.
     */
    public void notifyStatusChange() {
        //通知外部状态改变监听者
        if (statusListener != null) {
            statusListener.onStateChanged(info.status);
        }
        updateDbRecord(info.rowId, info.status, info.errorType);
    }

    public void start() {
        // Retries the open here because the constructor only logs a missing file.
        if (file == null) {
            openFile();
            if (file == null) {
                setFailed(1);
                return;
            }
        }

        paused = false;
        info.status = 2;
        notifyStatusChange();

        // Only a task that has never sent a byte asks for the md5 quick upload; others continue
        // from info.uploadBytes.
        if (info.uploadBytes == 0 && uploaded == 0) {
            verifyMd5();
        } else {
            resumeUpload();
        }

        if (statusListener != null) {
            statusListener.onStateChanged(2);
        }
        // startSpeedTimer resets the samples and baseline, so speed does not include bytes from
        // before this start.
        startSpeedTimer();
        // Shows the notification right away instead of waiting for the first progress callback.
        showUploading(computePercent(info.totalBytes, uploaded));
    }

    private void verifyMd5() {
        // Asks the server whether a file with this md5 already exists, which can skip sending
        // chunks.
        RequestParams params = new RequestParams();
        params.put("md5", info.md5);

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // An answer that comes after a pause is dropped: the task sends nothing while
                // paused, and its next start asks again.
                if (paused) {
                    return;
                }
                try {
                    String videoKey = null;
                    switch (response.getInt("code")) {
                        case CODE_100:
                            // Code 100: the server already has the file and returns its key in
                            // result, so no chunk is sent.
                            videoKey = response.getString("result");
                            //直接向用户服务器提交视频
                            info.fileCode = videoKey;
                            submitVideo();
                            break;
                        case CODE_99:
                            //需要继续上传
                            resumeUpload();
                            break;
                        case CODE_101:
                            onError();
                            break;
                        default:
                            // Any other code shows the server's message as a toast and fails the
                            // task with error type 3.
                            Toast.makeText(UploadManager.getInstance().getContext(), response.getString("message"),
                                    Toast.LENGTH_SHORT).show();
                            onError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                }
            }

            // If the md5 check itself fails, the task does not fail; it falls back to a normal
            // chunked upload (unless it was paused meanwhile).
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!paused) {
                    resumeUpload();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!paused) {
                    resumeUpload();
                }
            }
        };

        setAuthHeaders();
        client.get(UploadApi.getQuickUploadUrl(), params, (ResponseHandlerInterface) responseHandler);
    }

    //暂停上传
    public void pause() {
        // Does not change info.status; callers set it before or after pausing.
        paused = true;
        cancelSpeedTimer();
        if (requestHandle != null && !requestHandle.isCancelled()) {
            // Cancels the in-flight request, so its progress and answer callbacks stop driving the
            // upload.
            requestHandle.cancel(true);
        }
        // The uploading notification is removed; notifyPaused can post a paused one afterwards.
        cancelNotification();
    }

    //恢复上传
    public void resume() {
        // Drops any in-flight chunk and resends the chunk at info.uploadBytes, so a chunk
        // interrupted by a network change starts over.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        resumeUpload();
    }

    private void cancelNotification() {
        UploadManager.getInstance().getUploader().cancel();
    }

    public void notifyPaused() {
        // Posts with status 4 so the paused icon is shown regardless of info.status.
        int percent = computePercent(info.totalBytes, uploaded);
        String uploadedFormatted = TimeFormatUtils.formatFileSize(uploaded);
        String totalFormatted = TimeFormatUtils.formatFileSize(info.totalBytes);
        UploadManager.getInstance().getUploader().update(info.videoTitle, 4, percent,
                "已暂停 " + uploadedFormatted + "/" + totalFormatted);
    }

    private void showRetryNotification() {
        // Shown after a failure, with the progress reached before it.
        int percent = computePercent(info.totalBytes, uploaded);
        String uploadedFormatted = TimeFormatUtils.formatFileSize(uploaded);
        String totalFormatted = TimeFormatUtils.formatFileSize(info.totalBytes);
        UploadManager.getInstance().getUploader().update(info.videoTitle, info.status, percent,
                "点击重试 " + uploadedFormatted + "/" + totalFormatted);
    }

    public UploadInfo getInfo() {
        return info;
    }

    //插入到等待队列的指定位置
    public static void insertWaiting(UploadTask task, int idx) {
        synchronized (waitingTasks) {
            // Index 0 puts the task first in line for the next promotion.
            waitingTasks.add(idx, task);
        }
    }

    //插入到等待队列
    public static void addWaiting(UploadTask task) {
        synchronized (waitingTasks) {
            waitingTasks.add(task);
        }
    }

    //移除等待中的上传任务
    public static void removeWaitingTask(long rowId) {
        synchronized (waitingTasks) {
            // Removes only the first task with this rowId.
            for (int i = 0; i < waitingTasks.size(); i++) {
                UploadTask t = waitingTasks.get(i);
                if (t.info.rowId == rowId) {
                    waitingTasks.remove(i);
                    return;
                }
            }
        }
    }

    public static void clearWaitingQueue() {
        synchronized (waitingTasks) {
            waitingTasks.clear();
        }
    }

    public static void addRunning(UploadTask task) {
        synchronized (runningTasks) {
            runningTasks.add(task);
        }
    }

    public static void clearRunningQueue() {
        synchronized (runningTasks) {
            runningTasks.clear();
        }
    }

    public static boolean hasRunningTasks() {
        synchronized (runningTasks) {
            return !runningTasks.isEmpty();
        }
    }

    public static UploadTask getCurrentTask() {
        synchronized (runningTasks) {
            if (!runningTasks.isEmpty()) {
                // The head of the running queue is the current task; null when nothing runs.
                return runningTasks.get(0);
            }
            return null;
        }
    }

    public static void yieldFirstRunning() {
        // Same lock order as startNextPending, waitingTasks first, then runningTasks.
        synchronized (waitingTasks) {
            synchronized (runningTasks) {
                if (!runningTasks.isEmpty()) {
                    UploadTask task = runningTasks.get(0);
                    // Pause cancels the task's notification, so notifyPaused below posts a paused
                    // one in its place.
                    task.pause();
                    runningTasks.remove(0);
                    task.getInfo().status = 32;
                    task.notifyStatusChange();
                    task.notifyPaused();
                    // At the head of the waiting queue, so this task is the next one
                    // startNextPending promotes.
                    insertWaiting(task, 0);
                }
            }
        }
    }

    //上传分段数据
    private synchronized void uploadChunk(long start, int length) {
        // Example: start 1048576, length 1048576 gives end 2097151 and header "bytes
        // 1048576-2097151/total".
        long end = start + length - 1;
        // Range and crc32 are set on the shared client before each chunk, so every chunk carries
        // its own values.
        client.addHeader("X-Content-Range", "bytes " + start + "-" + end + "/" + info.totalBytes);
        if (file != null) {
            try {
                file.seek(start);
                // Reads length bytes from the chunk's offset into the reused buffer; a read error
                // fails the task with error type 2.
                file.read(buffer, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
                setFailed(2);
                return;
            }

            // CRC-32 of exactly the bytes being sent, so the server can check the chunk.
            long checksum = Crc32Util.checksum(buffer, 0, length);
            client.addHeader("crc32", checksum + "");
            // The entity reports send progress to responseHandler, which drives onProgress.
            ProgressByteArrayEntity entity = new ProgressByteArrayEntity(buffer, 0, length, responseHandler);
            setAuthHeaders();
            // The chunk ending at the last byte carries the md5 and channel code in the query.
            if (end == info.totalBytes - 1) { //最后一个分段，提交时添加额外参数
                String extras = "?data_md5=" + info.md5 + "&data_from=" + info.getChannelCode();
                requestHandle = client.post(null, UploadApi.getChunkUrl() + extras, entity, null,
                        responseHandler);
            } else {
                requestHandle = client.post(null, UploadApi.getChunkUrl(), entity, null,
                        responseHandler);
            }
        } else {
            setFailed(1);
        }
    }

    private long nextChunkSize(long uploadBytes) {
        // Example: total 2621440 and offset 2097152 leave 524288, less than 1 MB, so the last
        // chunk is 524288 bytes; at or past the total the result is 0 or negative.
        long remains = info.totalBytes - uploadBytes;
        if (remains < CHUNK_SIZE) {
            return remains;
        }
        return CHUNK_SIZE;
    }

    //提取上传码
    private String parseVideoKey(byte[] response) {
        String codeMsg = new String(response);
        JSONObject json;
        String videoKey = null;
        try {
            json = new JSONObject(codeMsg);
            // The key sits at result.success.data; any missing level returns null, which
            // submitVideo then skips.
            JSONObject result = json.getJSONObject("result");
            JSONObject success = result.getJSONObject("success");
            videoKey = success.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return videoKey;
    }

    private int parseCode(byte[] response) {
        String codeMsg = new String(response);
        JSONObject json;
        // A body that is not JSON or lacks code gives 0, which the caller treats as failure.
        int code = 0;//100 success 0 error
        try {
            json = new JSONObject(codeMsg);
            code = json.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    //从HTTP响应内容中解析出当前记录的分段偏移量
    private long parseOffset(String response) {
        // Example: "0-1048575/5000000" gives "0-1048575"; skipping the first two characters leaves
        // "1048575", and plus one gives offset 1048576.
        String firstPart = response.split("/")[0];
        if (firstPart.charAt(0) == '0') { //字符0和数字0并不相等
            String digits = firstPart.substring(2);
            return Long.parseLong(digits) + 1; //存储的是当前偏移量的下一个值
        } else {
            // A range not starting with '0' resets the offset to 0, so the upload restarts from
            // the first byte.
            return 0L;
        }
    }

    //提交服务器报错
    private void failWithMessage(String message) {
        setFailedWithMessage(3, message);
    }

    //-----------------------------------------------[测速器]
    private long averageSpeed(long reading) {
        long current;
        // sampleIndex keeps rising; mod 4 picks the ring slot. Example: readings 400 and 600 give
        // 400 on the first call and 500 on the second.
        speedSamples[(sampleIndex++) % 4] = reading;
        // The first three calls average only the filled slots; from the fourth on, the last four
        // readings.
        switch (sampleIndex) {
            case 1:
                current = speedSamples[0];
                break;
            case 2:
                current = (speedSamples[0] + speedSamples[1]) / 2;
                break;
            case 3:
                current = (speedSamples[0] + speedSamples[1] + speedSamples[2]) / 3;
                break;
            default:
                current = (speedSamples[0] + speedSamples[1] + speedSamples[2] + speedSamples[3]) / 4;
                break;
        }
        // A reading can be negative when uploaded falls behind lastUploaded, for example after
        // resumeUpload steps back a chunk; it is shown as 0.
        if (current < 0) {
            current = 0;
        }
        return current;
    }

    private void resetSpeedSamples() {
        // Called on each start, so averages restart instead of mixing in readings from before a
        // pause.
        sampleIndex = 0;
        for (int i = 0; i < speedSamples.length; i++) {
            speedSamples[i] = 0;
        }
    }

    /**
     * The Timer's thread ends with it; the next start makes a new one.
     */
    private void cancelSpeedTimer() {
        if (speedTimerTask != null) {
            speedTimerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //更新速度显示
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the boxed long posted by the speed timer.
            long s = (long) msg.obj;
            notifySpeed(s);
        }
    };

    private void notifySpeed(long speed) {
        if (speedListener != null) {
            speedListener.onSpeed(speed);
        }
    }

    //-----------------------------------[计算千分比进度]
    private int computePercent(long total, long complete) {
        // A total of -1 gives 0 instead of a negative ratio.
        if (total == -1) {
            return 0;
        }
        // Per-mille: complete 1250000 of total 5000000 gives 250.
        return (int) ((double) complete / total * 1000);
    }

    //为网络变化提供支持
    public static void onNetworkChanged(NetworkState networkState) {
        //没有运行中的任务时启动一个等待任务；切换为移动网络时重新上传当前任务的分段
        if (!hasRunningTasks()) {
            // With nothing running, promotes the head of the waiting queue the same way
            // startNextPending does.
            synchronized (waitingTasks) {
                if (!waitingTasks.isEmpty()) {
                    UploadTask next;
                    synchronized (runningTasks) {
                        next = waitingTasks.pollFirst();
                        addRunning(next);
                    }
                    next.start();
                }
            }
        } else {
            // With a task running, only a switch to mobile network acts, resending the current
            // chunk of the head running task.
            if (networkState == NetworkState.NETWORK_MOBILE) {
                synchronized (UploadTask.runningTasks) {
                    UploadTask task = UploadTask.runningTasks.get(0);
                    if (task != null) {
                        task.resume();
                    }
                }
            }
        }
    }

    //进度监听器
    private ProgressListener progressListener;

    /**
     * Listeners are optional; each is checked for null before use.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private SpeedListener speedListener;

    public void setSpeedListener(SpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    private CompletionListener completionListener;

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    //状态变化监听器
    private StatusListener statusListener;

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Receives bytes sent so far, including the in-flight chunk, and the file size.
     */
    public interface ProgressListener {
        void onProgress(long uploaded, long total);
    }

    /**
     * Receives the averaged bytes per second on the Handler's thread.
     */
    public interface SpeedListener {
        void onSpeed(long speed);
    }

    /**
     * Called once the video registration returns code 100, after the next waiting task has been
     * started.
     */
    public interface CompletionListener {
        void onCompleted();
    }

    /**
     * Receives the new status value: 1, 2, 4, 16 or 32 from the paths above.
     */
    public interface StatusListener {
        void onStateChanged(int status);
    }
}
