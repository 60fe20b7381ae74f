/*
 * Holds one lazily created, shared OkHttpClient and builds Retrofit instances on it that use Gson
 * conversion and RxJava2 calls. The client's interceptor copies the current header map into every
 * outgoing request. Headers added or removed at any time therefore affect all later requests from
 * every Retrofit built with this client.
 */
package com.renvania.framework.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_SECONDS = 10;


    /**
     * volatile is needed by the double-checked locking in getInstance, so that other threads see a
     * fully constructed instance.
     */
    private static volatile RetrofitClient instance;

    /**
     * The interceptor reads the headers field only when a request runs. By then the field, which
     * is initialised later, has been assigned.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    if (headers != null && !headers.isEmpty()) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            // addHeader appends rather than replaces. A header the request already
                            // carries keeps its value and gains a second one.
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    Log.d("Request", chain.request().url().toString());
                    return chain.proceed(builder.build());
                }
            })
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).build();

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setUserAgent(String userAgent) {
        // A null or empty agent is ignored, which leaves any previously set User-Agent in place.
        if (TextUtils.isEmpty(userAgent)) {
            return;
        }
        addHeader("User-Agent", userAgent);
    }

    public Retrofit createRetrofit(String baseUrl) {
        // Sharing the one client means every Retrofit gets the same headers and timeouts.
        return createRetrofit(baseUrl, okHttpClient);
    }

    /**
     * Each call builds a new Retrofit. Retrofit rejects a baseUrl whose path does not end in '/'.
     */
    public Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * A concurrent map, because the interceptor iterates it on OkHttp threads while callers may
     * change it. It rejects null keys and null values.
     */
    private Map<String, String> headers = new ConcurrentHashMap<>();

    /**
     * Returns the live map, so changes made through it apply to the next requests.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(@NonNull String key, @NonNull String value) {
        headers.put(key, value);
    }

    public void removeHeader(@NonNull String key) {
        headers.remove(key);
    }

    public void clearHeaders() {
        headers.clear();
    }
}
