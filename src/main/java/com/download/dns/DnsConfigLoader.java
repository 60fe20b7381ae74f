/*
 * Fetches DNS configuration over HTTP with the shared OkHttp client, parses the JSON body into a
 * new DnsConfig kept on the loader, and then forwards the outcome to the caller's OkHttp Callback.
 * The request runs asynchronously, so getConfig returns null until a response has been parsed.
 * When the caller's onResponse runs, the config has already been replaced.
 */
package com.download.dns;

import com.download.okhttp.OkHttpClientHolder;
import com.framework.utils.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DnsConfigLoader {

    private DnsConfig config;

    public DnsConfig getConfig() {
        return config;
    }

    protected void parseConfig(JSONObject jsonObject) {
        // Each parse starts from a fresh DnsConfig, so joined DNS values never carry over from an
        // earlier fetch.
        config = new DnsConfig();
        config.parse(jsonObject);
    }

    public void fetchConfig(final Callback callback) {
        Request config = new Request.Builder()
                .get()
                .url("https://who.wangsu.com/?key=YOUR_APP_KEY&form=json")
                .build();
        Call call = OkHttpClientHolder.getClient().newCall(config);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the response passed on to the
                // caller's callback can no longer have its body read.
                String json = response.body().string();
                parseConfig(JsonUtils.parseJsonObject(json));
                callback.onResponse(call, response);
            }
        });
    }
}
