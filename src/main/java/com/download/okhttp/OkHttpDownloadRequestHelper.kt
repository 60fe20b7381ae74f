/*
 * Starts the network request for one download task. On an IO coroutine it builds a request from
 * the task, resets saved progress when the stored file state no longer matches, clears the
 * server-file-not-found flag, and submits the request to one of two executors. Tasks with error
 * code 1 or source -1 go to the TaskExecutor pool, and all others go to the limited pool. Any
 * exception on this path is logged, and the task is then not submitted.
 */
package com.download.okhttp

import android.text.TextUtils
import app.task.TaskExecutor
import com.download.DownloadTask as DownloadModel
import com.download.LimitedThreadPoolExecutor
import com.download.log.DownloadLogger as NetLogHandler
import com.download.okhttp.task.BaseDownloadTask as DownloadRequest
import com.download.okhttp.task.RequestFactory
import logging.core.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService

//对单个download进行基本的网络连接
internal object OkHttpDownloadRequestHelper {
    /**
     * Default pool for every task that selectExecutor does not route to the high-priority pool.
     */
    private val mRequestThreadPool: ExecutorService = LimitedThreadPoolExecutor()
    /**
     * Pool that selectExecutor uses only for tasks with error code 1 or source -1.
     */
    private val mHighPriorityRequestThreadPool: ExecutorService = object : TaskExecutor(
        100, 100, 60 * 1000L, 1000
    ) {}

    //创建请求并将任务提交到线程池中
    fun request(downloadModel: DownloadModel?) {
        // A null task is dropped silently, with nothing logged.
        if (downloadModel == null) {
            return
        }
        // The work runs off the caller's thread, so request returns before the task is submitted,
        // and the coroutine is not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            kotlin.runCatching {
                val requestTask = RequestFactory.createRequest(downloadModel)
                // This must run before submission so the executor sees the corrected save path and
                // byte count.
                clearTaskIfMissing(requestTask)
                downloadModel.putExtra("download.server.file.not.found", false)
                selectExecutor(requestTask).submit(requestTask)
            }.onFailure {
                Logger.error(it)
            }
        }

    }

    //错误码为1或source为-1的任务使用高优先级线程池
    private fun selectExecutor(task: DownloadRequest<*>): ExecutorService {
        val downloadTask: DownloadModel = task.requestInfo
        var executor: ExecutorService = mRequestThreadPool
        if (downloadTask.errorCode == 1 || downloadTask.source == -1
        ) {
            executor = mHighPriorityRequestThreadPool
        }
        task.logger.logTaskInfo(downloadTask, executor)
        return executor
    }

    /**
     * Reconciles the task's saved progress with the files on disk. With no save path there is
     * nothing to reconcile.
     */
    private fun clearTaskIfMissing(task: DownloadRequest<*>) {
        val downloadTask: DownloadModel = task.requestInfo
        val logger: NetLogHandler = task.logger
        if (TextUtils.isEmpty(downloadTask.savePath)) {
            return
        }
        val fileExist: Boolean = downloadTask.isFileAndObbsExist()
        // The file is gone, so the download restarts from byte 0 and the stored task info is
        // dropped. The path is cleared only when the reset flag is set, and that flag defaults to
        // true.
        if (!fileExist) {
            val resetFileName: Boolean = downloadTask.getExtra<Boolean>(
                "download.task.reset.file.name.if.need", true
            )
            if (resetFileName) {
                logger.appendLog("文件路径存在, 但是文件已被删除: 清空文件路径, 清空已下载字节数, 任务信息")
                downloadTask.savePath = ""
            }
            downloadTask.setDownloadedBytes(0)
            downloadTask.putExtra("download.tasks.key", null, false)
        } else if (downloadTask.getExtra<Any>("download.tasks.key") == null) {
            logger.appendLog("文件路径存在, 任务信息为空: 清空已下载字节数, 删除文件")
            downloadTask.setDownloadedBytes(0)
            downloadTask.isFileAndObbsExistWithoutCheck()
        }
    }
}
