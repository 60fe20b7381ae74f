/*
 * Recognises stream push URLs by their scheme and path suffix. It also probes the host behind such
 * a URL with an HTTP GET to port 8080. The probe runs asynchronously and reports true only for a
 * 200 response; any failure reports false.
 */
package com.renvania.media.live.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器连通性检测工具类
 */
public class ServerChecker {
    /**
     * 判断是否为直播服务器地址
     */
    public static boolean isLiveUrl(String url) {
        // url must be non-null. An empty string is rejected before the prefix and suffix checks.
        if (url.isEmpty()) {
            return false;
        }
        return url.startsWith("rtmp://") && url.endsWith("/live/4399");
    }

    /**
     * 检测推流地址对应主机的 8080 端口是否可连通
     */
    public static void checkServer(String tag, ResultCallback callback) {
        String ip = tag.substring(7, tag.lastIndexOf(":"));
        // A new client is built for each call. Only the connect timeout is shortened to one
        // second; other timeouts keep the OkHttp defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.SECONDS) // 设置连接超时时间为1秒钟
                .build();
        String url = "http://" + ip + ":8080";
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        // Both callbacks arrive on an OkHttp worker thread, not the main thread, so callers must
        // switch threads before touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed at once, since only the status code is needed and it stays
                // readable after close.
                response.close();
                if (callback != null) {
                    callback.onResult(response.code() == 200);
                }
            }
        });
    }

    /**
     * 回调
     */
    public interface ResultCallback {

        void onResult(boolean result);
    }
}
