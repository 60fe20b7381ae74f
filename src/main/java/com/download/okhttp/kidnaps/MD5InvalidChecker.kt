/*
 * Asks the server to settle a mismatch between the task's MD5 and the MD5 reported by the CDN.
 * md5ValueCheck strips scheme and host from the URL and URL-encodes the remaining path. It passes
 * that path and the task's MD5 to getCheckInfo, which makes a blocking GET to the host at index 1
 * and parses md5_check and md5_file. The answer either replaces the task's MD5, clears it, or
 * stops the task. md5ValueCheck returns true only in the stop case.
 */
package com.download.okhttp.kidnaps

import android.text.TextUtils
import app.core.ServiceRegistry
import com.download.DownloadTask as DownloadModel
import com.download.log.DownloadLogger as NetLogHandler
import com.download.okhttp.OkHttpClientHolder
import com.download.okhttp.task.BaseDownloadTask as DownloadRequest
import okhttp3.Request
import org.json.JSONObject
import java.net.URLEncoder

object MD5InvalidChecker {
    /**
     * Blocks the calling thread through getCheckInfo. Returns false when the server gives no
     * usable answer, or when md5_file is empty and md5Check is neither 0 nor 1.
     */
    fun md5ValueCheck(dr: DownloadRequest<*>): Boolean {
        val logger: NetLogHandler = dr.logger
        logger.appendLog("接口MD5与CDN接口MD5不一致, 请求服务端进行校验")
        val downloadTask: DownloadModel = dr.requestInfo
        // Prefers the URL stored under the original-url extra and falls back to the task's current
        // URL when that is empty.
        var url = downloadTask.getExtra<String>("download.original.url")
        if (TextUtils.isEmpty(url)) {
            url = downloadTask.url
        }
        // 去掉协议和主机部分, 只保留路径
        val ur = url.replace("(\\w*)://(.*?)/".toRegex(), "/")
        // The regex above keeps only the path after the scheme and host. A path /x/y.apk then
        // encodes to %2Fx%2Fy.apk, so it travels as a single query value.
        val uriEncoded = URLEncoder.encode(ur)
        val apiMD5 = downloadTask.md5
        logger.appendLog("ur:$ur, uriEncoded:$uriEncoded, apiMD5:$apiMD5")
        val md5 = downloadTask.md5
        val checkInfo = getCheckInfo(md5, uriEncoded, logger)
        if (checkInfo != null) {
            // A non-empty md5_file takes precedence over md5Check. It becomes the task's MD5, and
            // the tr.id extra is emptied.
            if (!TextUtils.isEmpty(checkInfo.md5File)) {
                logger.appendLog("服务端返回的MD5不为空, 设置为接口MD5, 清空下载信息和种子信息, 使用整个文件校验")
                downloadTask.setMd5(checkInfo.md5File)
                downloadTask.putExtra("download.tr.id", "")
            } else if (checkInfo.md5Check == 0) {
                // With md5Check 0, the MD5 is cleared, so no MD5 check is done.
                logger.appendLog("服务端返回的MD5为空, md5Check为0, 进行下载, 清空MD5和种子信息, 不进行MD5校验")
                downloadTask.setMd5("")
                downloadTask.putExtra("download.tr.id", "")
            } else if (checkInfo.md5Check == 1) {
                // With md5Check 1, the request is cancelled, error code and status are set to 7,
                // and true tells the caller to stop.
                logger.appendLog("服务端返回的MD5为空, md5Check为1, 停止下载 变更为网络错误")
                downloadTask.setErrorCode(7)
                downloadTask.cancelRequest()
                downloadTask.setStatus(7, true)
                return true
            }
        }
        // Reached for a null result or any other md5Check value, with the task left unchanged.
        return false
    }

    /**
     * Returns null when the body is missing or the code is not 100. It also returns null on any
     * exception, network or JSON; such failures are logged, not rethrown.
     */
    fun getCheckInfo(
        md5: String, uriEncoded: String, log: NetLogHandler
    ): CheckInfo? {
        try {
            val host =
                ServiceRegistry.getInstance().serverHostManager.getHostAt(1)
            val url = "$host/android/box/game/v1.0/version-checkMd5.html?md5=$md5&uri=$uriEncoded"
            val request = Request.Builder().get().url(url).build()
            val execute = OkHttpClientHolder.client.newCall(request).execute()
            val body = execute.body()
            if (body != null) {
                val json = body.string()
                if (json != null) {
                    log.appendLog("服务端返回json信息:{}", json)
                    val jsonObject = JSONObject(json)
                    if (100 == jsonObject.getInt("code")) {
                        val resultObject = jsonObject.getJSONObject("result")
                        // A missing md5_check reads as 0 and a missing md5_file reads as empty, so
                        // a bare result makes md5ValueCheck clear the MD5.
                        val md5Check = resultObject.optInt("md5_check")
                        val md5File = resultObject.optString("md5_file")
                        return CheckInfo(
                            md5File, md5Check
                        )
                    }
                }
            }
        } catch (e: Exception) {
            log.appendLog("请求下载地址对应的MD5失败, {} ", e)
        }
        return null
    }

    /**
     * Holder for the two parsed fields; md5File may be empty.
     */
    class CheckInfo(val md5File: String, val md5Check: Int)
}
