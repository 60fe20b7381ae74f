/*
 * A Volley JSON POST that asks the server for a batch of ad materials and turns the reply into a
 * Result of MaterialProvider for the given callback.
 */
package cn.m4399.be.model.material;

import cn.m4399.be.model.provider.MaterialProvider;
import logging.core.Logger;
import cn.m4399.support.Result;
import cn.m4399.be.support.ResultCallback;
import cn.m4399.be.support.http.RequestManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Requests {@link MaterialProvider}.
 */
public class ProviderRequest extends JsonObjectRequest {

    public ProviderRequest(final String url, JSONObject body, final ResultCallback<MaterialProvider> callback) {
        super(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.info("%s, %s, %s", url, body, response);

                // A missing code defaults to 199 and a missing message to an empty string; the
                // code is passed on even on success.
                int code = response.optInt("code", 199);
                String message = response.optString("message", "");
                Result<MaterialProvider> result;

                MaterialProvider provider = new MaterialProvider();
                // Success is decided by checkResponse with 200 over the whole response, not by the
                // code read above; materials are parsed only then.
                if (provider.checkResponse(200, response)) {
                    provider.parseMaterials(response);
                    result = new Result<>(code, true, message, provider);
                } else {
                    result = new Result<>(code, false, message);
                }

                callback.onResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error("error response: %s, %s", url, error.toString());
                // Transport errors, timeouts included, map to code 199 with Volley's message.
                callback.onResult(new Result<MaterialProvider>(199, false, error.getMessage()));
            }
        });
    }

    public void send() {
        setTag(ProviderRequest.class.getName());
        // 15-second timeout with no retries, so the 1.0 backoff multiplier never applies.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        RequestManager.getInstance().add(this);
    }
}
