/*
 * Runnable that compares a task's current size with a saved position. When the task is unfinished,
 * not canceled and has advanced at most 40960 bytes since then, it restarts the task's first
 * incomplete dependency.
 */
package com.download.okhttp.task

/**
 *
 * 检查,如果下载的字节在40kb内,则需要重新开启线程
 */
class DownloadPositionChecker(val request: HeadDownloadTask, private val position:Long) : Runnable {
    override fun run() {
        if (request.currentSize == request.headResponse.totalLength) {
            return
        }
        if (!request.isCanceled()) {
            val diff = request.currentSize - position
            val logger = request.logger
            logger.appendLog("checkPosition:{}, mCurrentSize:{}, 差异量:{}kb", position, request.currentSize, diff / 1024)
            if(diff > 20 * 2 * 1024){
                logger.appendLog("差异量小于40kb, 忽略本次检测", position, request.currentSize)
                return
            }
            request.dependencies
                .asSequence()
                .filter { !it.isComplete() }
                .forEach {
                    logger.appendLog("重新启动线程:{}", it)
                    it.makeRequestWithRetries()
                    // This is a non-local return from run, so only the first incomplete dependency
                    // is restarted on each check.
                    return
                }
        }
    }
}
