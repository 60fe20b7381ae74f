/*
 * Runs upload tasks one at a time, driven by integer commands in the Intent flags with the row id
 * in the "uploadId" extra. The static currentUpload holds the running task and pendingTasks is a
 * FIFO queue. pausedTasks caches every task that getOrLoadUpload creates until releaseUpload drops
 * it. When the current task is paused, cancelled, skipped or suspended, the next queued task is
 * polled and marked active in the application. It starts with start() if uploadBytes is 0 and with
 * resume() otherwise. A connectivity receiver asks the application to pause the current and all
 * queued tasks whenever the device is offline or off Wi-Fi.
 */
package com.m4399.renvania.manager.upload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.util.LogUtils;
import com.m4399.renvania.util.NetworkUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * @Description: 上传后台服务类
 */
public class UploadService extends Service {

    /** 已加载的任务Map对象 */
    private Map<Long, UploadTask> pausedTasks = new HashMap<Long, UploadTask>();
    /** 任务队列List对象 */
    private LinkedList<UploadTask> pendingTasks = new LinkedList<UploadTask>();

    /** 当前正在运行的任务 */
    public static UploadTask currentUpload;

    /**
     * Whether an upload is running now.
     */
    public static boolean hasRunningTask() {
        // Static, so other components can check it without a service instance; onDestroy clears
        // it.
        return currentUpload != null;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    private BroadcastReceiver networkReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        registerNetworkChangeReceiver();

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);

        // currentUpload is static and outlives this instance, so it must be nulled here or
        // hasRunningTask would keep returning true.
        pausedTasks.clear();
        pendingTasks.clear();

        currentUpload = null;

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only through startService commands, never through binding.
        throw new UnsupportedOperationException("Cannot bind to Upload Manager Service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log("UploadService", "onStartCommand");
        int returnValue = super.onStartCommand(intent, flags, startId);
        // The intent is null when the system restarts the service without redelivering one;
        // nothing is dispatched then.
        if (intent != null) {
            // Commands: 0 start now, 6 queue, 1 pause, 2 start or queue, 3 start or queue without
            // marking active, 4 cancel, 5 skip, 7 suspend current; a missing id reads as 0.
            int task = intent.getFlags();
            long id = intent.getLongExtra("uploadId", 0);
            switch (task) {
                case 0:
                    startUpload(id);
                    break;
                case 6:
                    queueUpload(id);
                    break;
                case 1:
                    pauseUpload(id);
                    break;
                case 2:
                    startOrQueueUpload(id);
                    break;
                case 3:
                    startOrQueueUploadQuietly(id);
                    break;
                case 4:
                    cancelUpload(id);
                    break;
                case 5:
                    skipUpload(id);
                    break;
                case 7:
                    suspendCurrentUpload(id);
                    break;
                default:
                    break;
            }
        }
        return returnValue;
    }

    /**
     * 启动上传任务
     *
     * @param uploadId 上传任务ID
     */
    private void startUpload(long uploadId) {
        // Null when the application has no stored info for this id, in which case nothing changes.
        UploadTask task = getOrLoadUpload(uploadId);
        if (task != null) {
            // The new task is marked active; a task it replaces marks itself paused and stops
            // before its next chunk (UploadTask.handleUploadStatus). The queue is left untouched.
            setActiveUpload(uploadId);
            currentUpload = task;
            currentUpload.start();
        }
    }

    /**
     * 队列上传任务
     *
     * @param uploadId 上传任务ID
     */
    private void queueUpload(long uploadId) {
        UploadTask task = getOrLoadUpload(uploadId);
        if (task != null) {
            // Appended at the tail; pollFirst elsewhere takes the oldest entry first.
            pendingTasks.add(task);
        }
    }

    /**
     * 暂停上传任务
     *
     * @param uploadId 上传任务ID
     */
    private void pauseUpload(long uploadId) {
        if (currentUpload == null) {
            return;
        }
        if (uploadId == currentUpload.getInfo().id) {
            /** 暂停当前正在运行的任务，并放入到暂停任务器Map中，并开始下一个任务 */
            currentUpload.pause();
            // Kept in the cache so a later start or resume command reuses this same task object
            // through getOrLoadUpload.
            pausedTasks.put(currentUpload.getInfo().id, currentUpload);
            currentUpload = pendingTasks.pollFirst();
            if (currentUpload != null) {
                /** 标记当前激活的任务 */
                setActiveUpload(currentUpload.getInfo().id);

                // Example: uploadBytes 0 means nothing has been sent, so start(); 524288 means
                // bytes were already sent, so resume().
                if (currentUpload.getInfo().uploadBytes == 0L) {
                    currentUpload.start();
                } else {
                    currentUpload.resume();
                }
            }
        } else {
            /** 如果暂停的是队列中的任务，则取出队列中的任务到暂停任务器中 */
            for (int i = 0; i < pendingTasks.size(); i++) {
                UploadTask task = pendingTasks.get(i);
                if (task.getInfo().id == uploadId) {
                    pausedTasks.put(task.getInfo().id, task);
                    pendingTasks.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 启动或者队列上传任务
     *
     * @param uploadId 上传任务ID
     */
    private void startOrQueueUpload(long uploadId) {
        UploadTask task = getOrLoadUpload(uploadId);
        if (task != null) {
            if (currentUpload == null) {
                setActiveUpload(uploadId);
                currentUpload = task;
                if (currentUpload.getInfo().uploadBytes == 0L) {
                    currentUpload.start();
                } else {
                    currentUpload.resume();
                }
            } else if (task != currentUpload && !pendingTasks.contains(task)) {
                pendingTasks.add(task);
            }
        }
    }

    /**
     * 静默启动或者队列上传任务
     *
     * @param uploadId 上传任务ID
     */
    private void startOrQueueUploadQuietly(long uploadId) {
        UploadTask task = getOrLoadUpload(uploadId);
        if (task != null) {
            // Unlike startOrQueueUpload, this path leaves the application's active id unchanged
            // and enqueues without a duplicate check.
            if (currentUpload == null) {
                currentUpload = task;
                if (currentUpload.getInfo().uploadBytes == 0L) {
                    currentUpload.start();
                } else {
                    currentUpload.resume();
                }
            } else {
                pendingTasks.add(task);
            }
        }
    }

    /**
     * 取消任务
     *
     * @param uploadId 上传任务ID
     */
    private void cancelUpload(long uploadId) {
        // Only tasks present in pausedTasks are cancelled; since getOrLoadUpload caches every
        // loaded task there, that includes the current one.
        releaseUpload(uploadId);
        if (currentUpload != null && uploadId == currentUpload.getInfo().id) {
            startNextUpload();
        }
    }

    /**
     * 跳过任务
     *
     * @param uploadId 上传任务ID
     */
    private void skipUpload(long uploadId) {
        releaseUpload(uploadId);
        // The queue advances only when nothing runs or uploadId is the current task.
        if (currentUpload == null || uploadId == currentUpload.getInfo().id) {
            startNextUpload();
        }
    }

    /**
     * 释放{@link UploadService#pausedTasks}中的指定任务
     *
     * @param uploadId 上传任务ID
     */
    private void releaseUpload(long uploadId) {
        // The task is cancelled and then dropped from the queue and the cache, so a later command
        // for this id loads a fresh task.
        if (pausedTasks.containsKey(uploadId)) {
            UploadTask task = pausedTasks.get(uploadId);
            task.cancel();
            pendingTasks.remove(task);
            pausedTasks.remove(uploadId);
        }
    }

    /**
     * 启动下一个上传任务
     */
    private void startNextUpload() {
        // An empty queue leaves currentUpload null, so hasRunningTask and isUploading report
        // false.
        currentUpload = pendingTasks.pollFirst();
        if (currentUpload != null) {
            setActiveUpload(currentUpload.getInfo().id);
            if (currentUpload.getInfo().uploadBytes == 0L) {
                currentUpload.start();
            } else {
                currentUpload.resume();
            }
        }
    }

    /**
     * 暂停当前正在上传的任务
     *
     * @param uploadId 上传任务ID
     */
    private void suspendCurrentUpload(long uploadId) {
        if (currentUpload != null) {
            // Stored under the id from the intent; the task gets no pause call here, unlike in
            // pauseUpload.
            pausedTasks.put(uploadId, currentUpload);
        }

        currentUpload = pendingTasks.pollFirst();
        if (currentUpload != null) {
            setActiveUpload(currentUpload.getInfo().id);
            if (currentUpload.getInfo().uploadBytes == 0L) {
                currentUpload.start();
            } else {
                currentUpload.resume();
            }
        }
    }

    private void setActiveUpload(long activeUploadId) {
        // Kept on the application singleton so code outside this service can read which upload is
        // active.
        RenvaNiaApplication.getInstance().setActiveUploadId(activeUploadId);
    }

    /**
     * 获取或者读取任务，优先从已存在的暂停任务器中重新获取任务
     * 针对新增为暂停状态，或者取消任务恢复操作
     *
     * @param uploadId 任务ID
     * @return 新的任务或已存在的任务
     */
    private UploadTask getOrLoadUpload(long uploadId) {
        // The cache is checked first, so repeated commands for one id act on the same task
        // instance.
        UploadTask task = pausedTasks.get(uploadId);
        if (task == null) {
            UploadInfo info = RenvaNiaApplication.getInstance().getUploadInfo(uploadId);
            if (info == null) {
                return null;
            }
            task = new UploadTask(info);

            // Cached under info.id, which is the key pauseUpload and releaseUpload use later.
            pausedTasks.put(info.id, task);
        }
        return task;
    }

    /**
     * 返回当前任务是否有正在处理
     *
     * @return true，正在处理；false，停止状态
     */
    public static boolean isUploading() {
        // Same test as hasRunningTask.
        return currentUpload != null;
    }

    private void registerNetworkChangeReceiver() {
        LogUtils.log("UploadService", "registerNetworkChangeReceiver");
        IntentFilter f = new IntentFilter();
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.log("UploadService", "onReceive");
                // Fires when the device is offline or connected without Wi-Fi, e.g. after
                // switching to mobile data; while Wi-Fi is up, the broadcast is ignored.
                if (!(NetworkUtils.isNetworkAvailable(context)) || !(NetworkUtils.isWifiConnected(context))) {
                    LogUtils.log("UploadService", "networkChange");
                    if (currentUpload != null) {
                        RenvaNiaApplication.getInstance().pauseUpload(currentUpload.getInfo().id);
                    }
                    // Polling until null empties pendingTasks, and each queued task gets a pause
                    // request through the application.
                    for (; ; ) {
                        UploadTask task = pendingTasks.pollFirst();
                        if (task != null) {

                            RenvaNiaApplication.getInstance().pauseUpload(task.getInfo().id);
                        } else {
                            break;
                        }

                    }
                }
            }
        };
        registerReceiver(networkReceiver, f);

    }

}
