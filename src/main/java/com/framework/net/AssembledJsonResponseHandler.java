/*
 * Wraps the raw response string, without parsing it, in a JSON envelope with code "100" and a
 * result object. It then hands that envelope to onJsonSuccess through post.
 */
package com.framework.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json splicing device
 * 用于将网络传回的数据拼接成JSON的回调器
 *
 */
public abstract class AssembledJsonResponseHandler extends StringResponseHandler {

    @Override
    public void onResponse(final int status, final Map<String, String> handlers, final String responseString) {
        final JSONObject response = new JSONObject();
        try {
            response.put("code", "100");

            JSONObject data = new JSONObject();
            data.put("data", responseString);
            response.put("result", data);
            // data is already attached to response by this point, so this later put still appears
            // under result.
            data.put("message", "Client assembled json");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        post(new Runnable() {
            @Override
            public void run() {
                onJsonSuccess(status, handlers, response);
            }
        });
    }
}
