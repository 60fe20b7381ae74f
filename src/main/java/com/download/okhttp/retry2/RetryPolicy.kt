/*
 * Throttles download retries by failure count. recordFailure raises a count kept in the task's
 * options, and resetFailureCount sets it back to zero. shouldRetry allows a retry only once a
 * delay, which grows with that count, has passed since the last allowed retry.
 */
package com.download.okhttp.retry2

import com.download.DownloadTask as DownloadModel
import com.framework.utils.DateUtils

object RetryPolicy {

    fun shouldRetry(model: DownloadModel):Boolean{
        val failureCount=model.getOption("download.task.failure.count", 0)
        /*第一次不经过检查*/
        if(failureCount==0) return true
        val currentTime= System.currentTimeMillis()
        val lastTime:Long = model.getOption("download.task.failure.retry.time", 0L)
        if(lastTime==0L){
            model.putOption("download.task.failure.retry.time",currentTime)
            return true
        }
        // The delay is 1000·count^1.7 ms, so two failures wait about 3249 ms and ten failures
        // about 50119 ms, counted from the stored retry time.
        val nextPermitTime=lastTime+ 1000*Math.pow(failureCount.toDouble(),1.7);
        model.request?.logger?.appendLog("重试检测, 失败次数:${failureCount}, 下次允许重试时间点为: ${DateUtils.formatTimestamp(nextPermitTime.toLong(), "yyyy-MM-dd HH:mm:ss")}")
        if(currentTime>nextPermitTime){
            model.putOption("download.task.failure.retry.time",currentTime)
            return true
        }
        return false
    }

    fun recordFailure(model: DownloadModel){
        model.putOption("download.task.failure.count",model.getOption("download.task.failure.count", 0)+1)
    }

    fun resetFailureCount(model: DownloadModel){
        model.putOption("download.task.failure.count",0)
    }

}
