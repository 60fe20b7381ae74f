package app.log2.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.m4399.operate.session.LoginSdk;

/**
 * A request of the login SDK whose answer is a JSON object; it is sent as soon as it is made, with
 * LoginSdk's client. The callback runs on the main thread, unless the request was cancelled.
 */
public class JsonRequest {
    private final StringRequest request;

    public JsonRequest(String url, ResponseCallback callback) {
        this(url, null, callback);
    }

    /**
     * With a form the request is a POST of it, else a GET.
     */
    public JsonRequest(String url, final Map<String, String> form, final ResponseCallback callback) {
        request = new StringRequest(form == null ? Request.Method.GET : Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            callback.onFailure();
                            return;
                        }
                        callback.onSuccess(json);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        LoginSdk sdk = LoginSdk.getInstance();
        sdk.getClient().send(sdk.getContext(), request);
    }

    public void cancel() {
        request.cancel();
    }

    public interface ResponseCallback {
        void onSuccess(JSONObject json);

        void onFailure();
    }
}
