/*
 * Receives lifecycle callbacks for download tasks: added, deleted, paused, resumed, cancelled,
 * finished, failed, restarted, reset, waiting, started, updated, removed, progress and speed. Each
 * one passes the affected DownloadTask, except the two key callbacks.
 */
package com.download;

public interface DownloadListener2 {
    //任务添加事件
    void onTaskAdded(DownloadTask task);

    /**
     * Gets only a package name string, not a task, as does onKeyDeleted.
     */
    void onKeyAdded(String packageName);

    //任务删除事件
    void onTaskDeleted(DownloadTask task);

    void onKeyDeleted(String packageName);

    //任务暂停事件
    void onTaskPaused(DownloadTask task);

    //任务恢复事件
    void onTaskResumed(DownloadTask task);

    //任务取消事件
    void onTaskCanceled(DownloadTask task);

    //任务完成事件
    void onTaskFinished(DownloadTask task);

    //任务失败事件
    void onTaskFailed(DownloadTask task);

    //任务重新开始
    void onTaskRestarted(DownloadTask task);

    //任务下载进度变更
    void onTaskProgress(DownloadTask task);

    //任务下载速度变更
    void onTaskSpeedChanged(DownloadTask task);

    void onTaskCompleted(DownloadTask task);

    //任务重置事件
    void onTaskReset(DownloadTask task);

    //任务排队事件
    void onTaskWaiting(DownloadTask task);

    //任务开始事件
    void onTaskStarted(DownloadTask task);

    //任务更新事件
    void onTaskUpdated(DownloadTask task);

    void onTaskRemoved(DownloadTask task);
}
