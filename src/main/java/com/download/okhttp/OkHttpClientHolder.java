package com.download.okhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The shared client of the module's API calls (grayscale, plugin update, MD5 check, network info).
 * Downloads themselves build their own client in HeadDownloadTask.
 */
public class OkHttpClientHolder {

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = HttpUrl.get(standIn(request.url().toString()));
                    return chain.proceed(url.equals(request.url()) ? request : request.newBuilder().url(url).build());
                }
            })
            .build();

    public static OkHttpClient get() {
        return client;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Where the setting renvania.server is set (README: "Stand-ins"), an outside URL
     * scheme://host/path becomes ${renvania.server}/host/path.
     */
    public static String standIn(String url) {
        String server = System.getProperty("renvania.server");
        return server == null || url.startsWith(server) ? url : url.replaceFirst("^[a-z]+://", server + "/");
    }
}
