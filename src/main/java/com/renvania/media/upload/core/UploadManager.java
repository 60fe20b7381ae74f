/*
 * Process-wide coordinator for video uploads. init stores the credentials, loads the user's
 * unfinished records from UploadDatabase into the task list, and registers a NetworkChangeReceiver
 * whose states become calls on UploadTask's static running and waiting queues. addUpload persists
 * a row, builds the UploadInfo, and either starts the task or queues it behind a running one.
 * removeUpload undoes one task, and release unwinds everything: it stops the receiver, pauses the
 * current task, empties the queues and the list, and closes the database. The task list is null
 * before init, so adding or removing must follow it.
 */
package com.renvania.media.upload.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvania.framework.network.NetworkState;
import media.upload.callback.UploadCallback;
import com.renvania.media.upload.dataprovider.UploadApi;
import com.renvania.media.upload.model.UploadRefreshEvent;
import com.renvania.media.upload.model.UploadStopEvent;
import com.renvania.media.upload.widget.UploadEventDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The type Upload manager.
 */
public class UploadManager {

    /**
     * Created on the first getInstance call and kept for the process; release clears its state but
     * not this reference.
     */
    private static UploadManager instance;
    /**
     * 任务队列
     */
    private List<UploadTask> tasks;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * Set by init and cleared by release; protocol URL reads and writes fall back or do nothing
     * while it is null.
     */
    private SharedPreferences spf;
    /**
     * userId decides which database rows init loads and is the owner for the short addUpload
     * overload.
     */
    private String userId;
    /**
     * The token and code go out through getAuthHeaders, and setAuth can replace them without
     * running init again.
     */
    private String authToken;
    private String authCode;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Notification helper; removeUpload cancels it in the uploading, failed and network-error
     * cases.
     */
    private UploadNotification uploader;
    private UploadCallback callback;
    /**
     * Read only by the mobile-network branch of the listener that init installs.
     */
    private boolean paused = false;
    /**
     * True between init and release.
     */
    private boolean initialized = false;

    private static final String TAG = "UploadManager";

    /**
     * Same two channel names as in UploadInfo. SOURCE_SDK is the channel the short addUpload
     * overloads store, and UploadInfo.getChannelCode maps it to the default code 1.
     */
    public static final String CHANNEL_DEFAULT = "renvania";
    public static final String CHANNEL_ALTERNATE = "luyalu";
    public static final String SOURCE_SDK = "sdk";
    public static final int CHANNEL_CODE_DEFAULT = 1;
    public static final int CHANNEL_CODE_ALTERNATE = 2;
    public static final int CHANNEL_CODE_SDK = 3;
    public static final int SIZE_LIMIT = 800;

    private UploadManager() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Gets tasks.
     *
     * @return the tasks
     */
    public List<UploadTask> getTasks() {
        return tasks;
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    public UploadDatabase getDatabase() {
        return UploadDatabase.getInstance(context);
    }

    /**
     * Builds a new map on each call; the values are null until init or setAuth sets them.
     */
    public Map<String, String> getAuthHeaders() {
        Map<String, String> authHeaders = new HashMap<>();
        authHeaders.put("MAUTH", this.authToken);
        authHeaders.put("MAUTHCODE", this.authCode);
        return authHeaders;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     *
     * 获取 callback.
     *
     * @return the callback
     */
    public UploadCallback getCallback() {
        return callback;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    public UploadNotification getUploader() {
        return uploader;
    }

    /**
     * Falls back to the built-in address when no URL was saved, when the stored value is empty, or
     * before init.
     */
    public String getProtocolUrl() {
        String url = null;
        if (spf != null) {
            url = spf.getString("upload_protocol_url", null);
        }
        if (TextUtils.isEmpty(url)) {
            url = "https://www.upload-portal.example/mobile/protocol.html";
        }
        return url;
    }

    /**
     * Is task running boolean.
     *
     * @return the boolean
     */
    public boolean isTaskRunning() {
        // Delegates to UploadTask's static queue state rather than to this object's list.
        return UploadTask.hasRunningTasks();
    }

    public synchronized boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Posts on EventBus's default bus; postStopEvent does the same with UploadStopEvent.
     */
    public void postRefreshEvent() {
        EventBus.getDefault().post(new UploadRefreshEvent());
    }

    /**
     * 清空回调.
     */
    public void clearCallback() {
        setCallback(null);
    }

    /**
     * 重启任务.
     */
    public void restartTasks() {
        // tasks is null before init, and also when loadUploads could not open the database.
        if (tasks == null) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            UploadTask task = tasks.get(i);
            // DONE rows are never loaded, and PAUSED tasks are left idle; only the three cases
            // below requeue anything.
            switch (task.getInfo().status) {
                case UploadInfo.STATUS_PAUSED:
                    // Do nothing
                    break;
                case UploadInfo.STATUS_WAITING:
                    UploadTask.addWaiting(task);
                    break;
                // A task loaded as uploading is added as running and started at once. If several
                // rows have this status, each one is added and started in turn.
                case UploadInfo.STATUS_UPLOADING:
                    UploadTask.addRunning(task);
                    task.start();
                    UploadEventDialog.showEventDialog(1);
                    break;
                // Failed tasks are inserted into the waiting queue at position 0, so with several
                // failed rows each later one goes in at position 0.
                case UploadInfo.STATUS_FAILED:
                    UploadTask.insertWaiting(task, 0);
                default:
            }
        }
    }

    /**
     * Matches on each task's md5 and removes only the first match, through removeUpload, so its
     * queue entry and database row go too. A null or empty value removes nothing.
     */
    private void removeTaskByUuid(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            UploadTask task = tasks.get(i);
            if (md5.equals(task.getInfo().md5)) {
                removeUpload(i);
                return;
            }
        }
    }

    /**
     * Id初始化.
     *
     * @param context   上下文
     * @param userId    user id
     * @param authToken 授权码
     * @param authCode  加密码
     */
    public void init(Context context, String userId, String authToken, String authCode) {
        // Passes 2 as the environment to the five-argument init.
        init(context, userId, authToken, authCode, 2);
    }

    /**
     * Id初始化.
     *
     * @param context     上下文
     * @param userId      user id
     * @param authToken   授权码
     * @param authCode    加密码
     * @param environment 环境
     */
    public void init(Context context, String userId, String authToken, String authCode, int environment) {
        this.context = context;

        // Private preferences file that holds the protocol URL.
        spf = this.context.getSharedPreferences("RenvaNiaSDK", Context.MODE_PRIVATE);
        this.userId = userId;
        this.authToken = authToken;
        this.authCode = authCode;

        UploadApi.setEnvironment(environment);

        // Returns only this user's rows whose status is not STATUS_DONE; the result is null if the
        // database cannot be opened.
        this.tasks = UploadDatabase.getInstance(this.context).loadUploads(this.userId);
        this.uploader = new UploadNotification(context);
        this.networkReceiver = new NetworkChangeReceiver(this.context);
        // No network and mobile data both ask the first running task to yield, and Wi-Fi hands
        // resumption to UploadTask.
        this.networkReceiver.setListener(new NetworkChangeReceiver.NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkState networkState) {
                switch (networkState) {
                    case NETWORK_NONE:
                        UploadTask.yieldFirstRunning();
                        break;
                    case NETWORK_MOBILE:
                        // On mobile data the yield is requested only while paused is false; after
                        // setPaused(true) no yield is requested.
                        if (!paused) {
                            UploadTask.yieldFirstRunning();
                        }
                        break;
                    case NETWORK_WIFI:
                        // The receiver stores lastState only after this listener returns, so this
                        // passes the state from the broadcast before: null on the first broadcast,
                        // otherwise the earlier state such as NETWORK_NONE or NETWORK_MOBILE.
                        UploadTask.onNetworkChanged(networkReceiver.getNetworkState());
                        break;
                    default:
                        // Do nothing.
                }
            }
        });
        // Registered only after the listener is in place.
        this.networkReceiver.register();
        this.initialized = true;
    }

    /**
     * 释放资源，注销监听器，清除任务.
     */
    public void release() {
        // Network callbacks are stopped first, so a state change cannot reach UploadTask during
        // teardown.
        if (networkReceiver != null) {
            networkReceiver.unregister();
        }
        //取消正在执行的任务
        if (UploadTask.hasRunningTasks()) {
            // The current task is paused before the running queue it sits in is cleared.
            UploadTask task = UploadTask.getCurrentTask();
            if (task != null) {
                task.pause();
            }
        }
        UploadTask.clearRunningQueue();
        //清除任务列表
        UploadTask.clearWaitingQueue();

        if (tasks != null) {
            tasks.clear();
        }
        // Closes the helper and clears UploadDatabase's singleton, so the next init opens a new
        // one.
        UploadDatabase.getInstance(this.context).close();
        // With spf dropped, getProtocolUrl returns the built-in address and setProtocolUrl does
        // nothing until init runs again.
        this.spf = null;
        this.initialized = false;
    }

    /**
     * Affects later getAuthHeaders calls only; the task list and the receiver are untouched.
     */
    public void setAuth(String authToken, String authCode) {
        this.authToken = authToken;
        this.authCode = authCode;
    }

    /**
     * 添加上传任务.
     *
     * @param videoTitle  视频名称
     * @param gameId      游戏id
     * @param description 描述
     * @param path        路径
     * @param md5         md 5
     */
    public void addUpload(String videoTitle, String fileName, int gameId, String description, String path, String md5, long totalBytes, String coverPic, String coverOriPic) {
        // Fills the other fields with fixed values: no game name, gameType 1, no labels, channel
        // SOURCE_SDK, source 1, givePlan 0, and an empty remark, activity id and activity title
        // with videoSaveLocal 1. The owner is the user passed to init.
        addUpload(this.userId, videoTitle, fileName, gameId, null, 1, null, description, SOURCE_SDK, path, md5, totalBytes, coverPic, coverOriPic, 1, 0, "", "", 1, "");
    }

    /**
     * Add upload.
     *
     * @param userId        用户ID
     * @param videoTitle    视频标题
     * @param fileName      文件名
     * @param gameId        游戏id
     * @param videoLabelIds 标签ID
     * @param description   描述
     * @param path          路径
     * @param md5           md 5
     * @param totalBytes    总字节数
     */
    public void addUpload(String userId, String videoTitle, String fileName, int gameId, String videoLabelIds, String description, String path, String md5, long totalBytes, String coverPic, String coverOriPic) {
        // Same defaults as the overload above, but with the caller's user id and label ids.
        addUpload(userId, videoTitle, fileName, gameId, null, 1, videoLabelIds, description, SOURCE_SDK, path, md5, totalBytes, coverPic, coverOriPic, 1, 0, "", "", 1, "");
    }

    /**
     * 添加上传任务(带渠道).
     *
     * @param channel       视频上传渠道
     * @param path          路径
     * @param gameId        游戏id
     * @param md5           md 5
     * @param videoLabelIds 标签IDS
     * @param description   描述
     * @param videoTitle    视频名
     */
    public void addUpload(String userId, String videoTitle, String fileName, int gameId, String gameName, int gameType, String videoLabelIds, String description,
                          String channel, String path, String md5, long totalBytes, String coverPic, String coverOriPic, int source, int givePlan, String sourceRemark, String videoActId, int videoSaveLocal, String videoActTitle) {
        // An existing task with the same md5 is removed first, together with its row, so adding a
        // file again replaces its earlier task.
        removeTaskByUuid(md5);
        // A new random identifier for each call, stored in both the row and the info.
        String uuid = UUID.randomUUID().toString();
        // 存储至数据库
        long rowId = UploadDatabase.getInstance(this.context).insertUpload(userId, uuid, videoTitle, fileName, gameId, gameName, gameType, videoLabelIds, description,
                channel, path, md5, totalBytes, coverPic, coverOriPic, source, givePlan, sourceRemark, videoActId, videoSaveLocal, videoActTitle);
        // 生成 UploadInfo
        UploadInfo info = new UploadInfo();
        // The new row's _id, or -1 if SQLite rejected the insert. Later status, byte and file-code
        // updates address the row by this value.
        info.rowId = rowId;
        info.uuid = uuid;
        info.videoTitle = videoTitle;
        info.gameType = gameType;
        info.source = source;
        info.givePlan = givePlan;
        info.sourceRemark = sourceRemark;
        info.gameId = gameId;
        info.gameName = gameName;
        info.path = path;
        info.videoLabelIds = videoLabelIds;
        info.description = description;
        info.totalBytes = totalBytes;
        info.uploadBytes = 0L;
        info.fileName = fileName;
        info.channel = channel;
        info.md5 = md5;
        info.coverPic = coverPic;
        info.coverOriPic = coverOriPic;
        info.videoActId = videoActId;
        info.videoSaveLocal = videoSaveLocal;
        info.videoActTitle = videoActTitle;
        // 新建 UploadTask
        UploadTask task = new UploadTask(info);
        // Appended before queuing, so the list indices that removeUpload uses already include it.
        tasks.add(task);
        // With a task already running, the new one waits; otherwise it is made running and started
        // at once.
        if (UploadTask.hasRunningTasks()) {
            info.status = UploadInfo.STATUS_WAITING;
            UploadTask.addWaiting(task);
        } else {
            UploadTask.addRunning(task);
            task.start();
        }
        // Persists the status the info holds at this point: STATUS_WAITING in the first branch,
        // otherwise whatever value start() left.
        task.updateStatus(info.rowId, info.status);
    }

    /**
     * 移除上传任务.
     *
     * @param taskIndex 索引
     */
    public void removeUpload(int taskIndex) {
        // An index at or past the end of the list is ignored.
        if (taskIndex >= tasks.size()) {
            return;
        }
        UploadTask task = tasks.get(taskIndex);
        UploadInfo uploadInfo = task.getInfo();
        switch (uploadInfo.status) {
            // The running queue is cleared and the next waiting task started before this one is
            // paused, and then the notification is cancelled.
            case UploadInfo.STATUS_UPLOADING:
                UploadTask.clearRunningQueue();
                UploadTask.startNextPending();
                tasks.get(taskIndex).pause();
                UploadManager.getInstance().getUploader().cancel();
                break;
            // A failed task leaves the waiting queue; the notification is cancelled only when
            // nothing else is running.
            case UploadInfo.STATUS_FAILED:
                UploadTask.removeWaitingTask(uploadInfo.rowId);
                if (!UploadTask.hasRunningTasks()) {
                    UploadManager.getInstance().getUploader().cancel();
                }
                break;
            case UploadInfo.STATUS_WAITING:
                UploadTask.removeWaitingTask(uploadInfo.rowId);
                break;
            // Network-error tasks are not taken out of any queue here; only the notification may
            // be cancelled.
            case UploadInfo.STATUS_NETWORK_ERROR:
                if (!UploadTask.hasRunningTasks()) {
                    UploadManager.getInstance().getUploader().cancel();
                }
                break;
            default:
        }
        // In every case, paused and done included, the list entry is removed and the database row
        // deleted.
        tasks.remove(taskIndex);
        UploadDatabase.getInstance(this.context).deleteUpload(uploadInfo.rowId);
    }

    /**
     * 设置是否为暂停状态.
     *
     * @param paused 是否为暂停状态
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 设置上传相关条款url.
     *
     * @param protocolUrl 条款url
     */
    public void setProtocolUrl(String protocolUrl) {
        // Has no effect before init or after release, because spf is null then.
        if (spf != null) {
            spf.edit().putString("upload_protocol_url", protocolUrl).apply();
        }
    }

    /**
     * 设置回调接口.
     *
     * @param callback 回调接口
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void postStopEvent() {
        EventBus.getDefault().post(new UploadStopEvent());
    }
}
