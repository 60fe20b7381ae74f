/*
 * Asks a fixed HTTPS update endpoint whether a newer plugin build exists, sending the installed
 * plugin version and the MD5 of the installed plugin file, both taken from config. requestUpdate
 * blocks on a synchronous OkHttp call and reports only through the public fields. On a code-100
 * reply it sets downloadUrl and versionCode; otherwise it sets errorMessage. shouldUsePreview
 * decides whether the request carries the editor header.
 */
package com.download.update;

import android.text.TextUtils;

import com.download.DownloadConfigKey;
import com.download.test.GTConfig;
import com.download.test.GrayscaleTest;
import com.download.log.DownloadLogger;
import com.download.okhttp.OkHttpClientHolder;
import com.download.util.DownloadFileUtils;
import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.utils.JsonUtils;

import app.core.ServiceRegistry;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 实现插件包的更新检测
 */
public class PluginUpdateChecker {

    /**
     * Version reported by the server, which differs from the installed version read from config
     * inside requestUpdate.
     */
    public int versionCode;
    public String downloadUrl;
    public String errorMessage;

    /**
     * Used only to look up the grayscale config; the request's pluginPackage query value is a
     * constant.
     */
    private String pluginPackage = "";

    public PluginUpdateChecker(String pluginPackage) {
        this.pluginPackage = pluginPackage;
    }

    /**
     * Returns true when this plugin's grayscale config enables preview. Otherwise it returns the
     * IS_PREVIEW_MODE config only when the startup sample rate is 2, and false for any other rate.
     */
    protected boolean shouldUsePreview() {
        GTConfig config = GrayscaleTest.INSTANCE
                .getGrayscaleTestConfig().get(pluginPackage);
        // 判断目标插件是否已被开启预览功能
        if (config != null && config.isPreviewEnabled()) {
            return true;
        }
        // editor build mode, follow the preview mode config
        return ServiceRegistry.getInstance().getStartupConfig().getSampleRate()
                == 2 ? (Boolean)
                ConfigFacade.get(SysConfigKey.IS_PREVIEW_MODE) : false;
    }

    public void requestUpdate() {
        try {
            String host = "api.gamecenter.example";
            // This local shadows the versionCode field; it holds the installed version sent as
            // pluginVersion, not the server result.
            int versionCode = (Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_VERSION);
            String pluginPath = (String) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_PATH);

            // Without a configured plugin path, the MD5 is sent as an empty string.
            String md5 = TextUtils.isEmpty(pluginPath) ? "" : DownloadFileUtils.md5File(new File(pluginPath));
            HttpUrl url = new HttpUrl.Builder()
                    .scheme("https")
                    .host(host)
                    .addPathSegments("service")
                    .addPathSegment("android")
                    .addPathSegment("v1.0")
                    .addPathSegment("app-plugin.html")
                    .addQueryParameter("versionCode", "0")
                    .addQueryParameter("package", "com.m4399.gamecenter")
                    .addQueryParameter("pluginPackage", "yxh.p2pdownloader")
                    .addQueryParameter("pluginVersion", Integer.toString(versionCode))
                    .addQueryParameter("apkqudao", "")
                    .addQueryParameter("pluginMd5", md5)
                    .addQueryParameter("pluginMainVersionCode", "0").build();
            Request.Builder requestBuilder = new Request.Builder().get().url(url);
            requestBuilder.header("current-env", "com.m4399.gamecenter/online");
            if (shouldUsePreview()) {
                requestBuilder.addHeader("dmode", "editor");
            }
            OkHttpClient client = OkHttpClientHolder.get();
            // execute blocks the calling thread until the response arrives.
            Response response = client.newCall(requestBuilder.build()).execute();
            if (response.code() == 200) {
                String retString = response.body().string();
                JSONObject retJson = new JSONObject(retString);
                // code is read from the JSON body and is separate from the HTTP status. A 200
                // reply with any code other than 100 stores the raw body in errorMessage.
                if (retJson.getInt("code") == 100) {
                    JSONObject result = retJson.getJSONObject("result");
                    this.downloadUrl = JsonUtils.getStringValue("downurl", result);
                    this.versionCode = JsonUtils.getIntValue("versioncode", result);
                } else {
                    this.errorMessage = "Json返回码并非100, " + retString;
                }
            } else {
                this.errorMessage = "Http 请求返回码并非200";
            }
        } catch (Exception e) {
            // Network and JSON failures both end here, and errorMessage takes the exception
            // message. None of the three public fields is cleared beforehand, so values from an
            // earlier call on the same instance remain unless overwritten.
            DownloadLogger.logCurrent("请求插件接口异常:" + e);
            this.errorMessage = e.getMessage();
        }
    }

}
