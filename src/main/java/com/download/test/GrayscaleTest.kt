/*
 * Fetches per-package grayscale rollout settings and a plugin-removal list from a server, then
 * decides which DownloadImplType each download task uses. pullGrayscaleConfig starts both fetches
 * at the same time, and only in one named process. syncGetGrayScaleConfig fills
 * grayscaleTestConfig, which selectDownloadType later reads. selectDownloadType changes a task's
 * type only inside the configured time window, and only after isSupportTest gets the server's
 * approval. syncGetDeletePluginConfig hands each removal entry to removePlugin, which deletes the
 * loaded plugin, resets its stored path and version, and can delete TRShare tasks.
 */
package com.download.test

import com.download.DownloadConfigKey
import com.download.DownloadImplType
import com.download.DownloadManager2
import com.download.DownloadTask as DownloadModel
import com.download.log.DownloadLogger
import com.download.okhttp.OkHttpClientHolder
import com.framework.config.ConfigFacade
import com.framework.utils.AppContextHolder
import com.framework.utils.AppUtils
import logging.core.Logger
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object GrayscaleTest {

    /**
     * Read once when the object is created, falling back to 0 if package info is unavailable; it
     * is sent as the version query parameter.
     */
    var versionCode: Int = AppUtils.getPackageInfo()?.versionCode ?: 0

    /**
     * Keyed by package name; an IO coroutine writes it while selectDownloadType reads it.
     */
    val grayscaleTestConfig = ConcurrentHashMap<String, GTConfig>()
    var isLoadGrayScaleConfig = true

    fun pullGrayscaleConfig() {
        if (!isLoadGrayScaleConfig) return
        val pn = AppUtils.getProcessName(AppContextHolder.getContext())
        if ("com.m4399.gamecenter" != pn) {
            return
        }
        GlobalScope.launch {
            // The two requests run concurrently and each catches its own exceptions, so one
            // failing does not cancel the other.
            async { syncGetGrayScaleConfig() }
            async { syncGetDeletePluginConfig() }
        }
    }

    fun selectDownloadType(model: DownloadModel): DownloadImplType {
        // The extra defaults to true; false means this task was already evaluated inside a
        // grayscale window.
        if (!model.getExtra("download.task.argrayscale.test", true)) {
            DownloadLogger.logCurrent("已设置过灰度测试类型, 不再设置灰度参数")
            return model.implType
        }
        val grayscaleConfig = grayscaleTestConfig[model.packageName]
        if (grayscaleConfig != null) {
            val curent = System.currentTimeMillis()
            DownloadLogger.logCurrent("当前时间:{}, 灰度开始时间:{},灰度结束时间:{}",
                curent, grayscaleConfig.startTime, grayscaleConfig.endTime)
            // Both bounds are strict: with startTime 1000 and endTime 2000, times 1000 and 2000
            // fall outside and 1500 falls inside.
            if (curent > grayscaleConfig.startTime && curent < grayscaleConfig.endTime) {
                DownloadLogger.logCurrent("符合灰度时间配置条件, 开始请求最大并发数");
                // Blocks the calling thread for up to three network attempts.
                if (isSupportTest(model.packageName)) {
                    // An implType that names no DownloadImplType constant keeps the
                    // model's current type.
                    model.implType = DownloadImplType.values()
                        .firstOrNull { it.name == grayscaleConfig.implType } ?: model.implType
                }
                // Set even when the server refuses, so the task is never re-evaluated; tasks
                // outside the window stay unmarked and are checked again on a later call.
                model.putExtra("download.task.argrayscale.test", false)
            }
        }
        return model.implType
    }


    suspend fun syncGetGrayScaleConfig(): Unit? = withContext(Dispatchers.IO) {
        try {
            val queryUrl =
                "https://api.example/api/v1/gd/limit?packag=all&version=${versionCode}"
            val request = Request.Builder().get().url(queryUrl).build()
            val response = OkHttpClientHolder.getClient().newCall(request).execute()
            // A missing body returns null instead of Unit; callers here ignore both.
            val body = response.body() ?: return@withContext null
            val content = body.string() ?: return@withContext null
            val jsonObject = JSONObject(content)
            val responseCode = jsonObject.getInt("code")
            // Any code other than 100 leaves the existing config map untouched.
            if (100 != responseCode) {
                return@withContext Unit
            }
            val resultObject = jsonObject.getJSONArray("result")
            // The map is cleared only after a success code, but a parse failure later in the loop
            // leaves only the entries added so far.
            grayscaleTestConfig.clear()
            for (i in 0 until resultObject.length()) {
                val grayConfig = GTConfig.parser.parse(resultObject.getJSONObject(i))
                // If two entries share a package name, the later one wins.
                grayscaleTestConfig[grayConfig.packageName] = grayConfig
                Logger.log("灰度配置解析成功 $grayConfig")
            }
            Unit
        } catch (e: Exception) {
            Logger.e(e, "请求灰度配置数据失败 ")
            Unit
        }
    }

    suspend fun syncGetDeletePluginConfig(): Unit? = withContext(Dispatchers.IO) {
        try {
            val cdnDomain: String = "https://api.example/api/v1/plugins/del"
            val request = Request.Builder()
                .get()
                .url(cdnDomain).build()
            val response = OkHttpClientHolder.getClient().newCall(request).execute()
            val responseBody = response.body() ?: return@withContext null
            val content = responseBody.string() ?: return@withContext null
            val json = JSONObject(content)
            val responseCode = json.getInt("code")
            if (100 != responseCode) {
                return@withContext Unit
            }
            val array: JSONArray = json.getJSONArray("result")
            for (i in 0 until array.length()) {
                val pluginConfig = PluginConfig.parser.parse(array.getJSONObject(i))
                // Stops at the first match, because the stored version is then 0.
                if (removePlugin(pluginConfig)) {
                    break
                }
            }
            Unit
        } catch (e: Exception) {
            Logger.e(e, "请求灰度配置数据失败 ")
            Unit
        }
    }

    /**
     * Deletes the loaded plugin when its version matches [config], and optionally
     * removes all TRShare download tasks. Returns true if the plugin matched.
     */
    fun removePlugin(config: PluginConfig): Boolean {
        val apkVersionCode = ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_VERSION) as Int?
        val configPluginVersionCode = config.pluginVersion
        // Example: a stored version of 5 and a config version of 5 trigger removal; a missing
        // stored version never does.
        val isNeedRemove = apkVersionCode != null && configPluginVersionCode == apkVersionCode
        if (!isNeedRemove) {
            return false
        }
        val pluginPath = ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_PATH) as String?
        if (pluginPath != null) {
            val delete = File(pluginPath).delete()
            Logger.log("delete plugin file $pluginPath, result: $delete")
            // The path is cleared even when the file delete returns false.
            ConfigFacade.set(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_PATH, "")
            Logger.log("set DOWNLOAD_LOAD_PLUGIN_PATH to ''")
        }
        // After this reset, a later call matches only a config whose pluginVersion is 0.
        ConfigFacade.set(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_VERSION, 0)

        val removeTrShare = config.removeTrShare

        if (removeTrShare) {
            val manager = DownloadManager2.getInstance()
            val allTasks = manager.tasks
            // iterate over a copy, tasks are removed from the manager while looping
            for (value in allTasks.toMap().values) {
                val implType = value.implType
                if (implType == DownloadImplType.TRShare) {
                    manager.deleteTask(value)
                    Logger.log("remove task ${value.packageName}")
                }
            }
        }
        return true
    }

    /**
     * Asks the server whether [pkg] may use the test download type; tries up to three times.
     */
    fun isSupportTest(pkg: String): Boolean {
        // With the post-decrement, the body runs for retry values 3, 2 and 1, so there are exactly
        // three attempts.
        var retry = 3
        while (retry-- > 0) {
            try {
                val queryUrl =
                    "https://api.example/api/v1/gdc/check" + "?packag=" + pkg + "&version=" + versionCode
                val request = Request.Builder().get().url(queryUrl).build()
                // Each attempt builds a client from the shared one with a 2-second read timeout
                // and no connection retry, so this loop alone decides how many attempts are made.
                val response = OkHttpClientHolder.getClient().newBuilder()
                    .retryOnConnectionFailure(false)
                    .readTimeout(2000, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(request).execute()
                val body = response.body() ?: continue
                val content = body.string() ?: continue
                val jsonObject = JSONObject(content)
                val responseCode = jsonObject.getInt("code")
                if (100 != responseCode) {
                    continue
                }
                // A missing result counts as false, and any parsed answer returns at once without
                // another attempt.
                val isSatisfy = jsonObject.optBoolean("result", false)
                DownloadLogger.logCurrent("是否符合最大并发数:{}", isSatisfy)
                return isSatisfy
            } catch (e: Exception) {
                DownloadLogger.logCurrent("请求灰度配置数据失败,{}", e)
                continue
            }
        }
        // Reached only when all three attempts failed, so the test type is refused.
        return false
    }

}
