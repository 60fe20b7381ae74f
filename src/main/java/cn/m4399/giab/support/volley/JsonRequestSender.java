/*
 * Sends an HttpRequest through the shared Volley queue and turns the JSON reply into an
 * InternalResult for a ResultCallback. send logs the request, wraps it in a JsonRequest and adds
 * it to RequestQueueHolder's queue, which createQueue must already have built. On a worker thread
 * parseNetworkResponse decodes the body into a JSONObject and records the HTTP status. On delivery
 * handleResponse builds a fresh instance of the response class, lets it judge the status and body,
 * and either fills it or reports failure. Transport and parse failures go through the error
 * listener and toErrorResult, each Volley error type mapping to its own code.
 */
package cn.m4399.giab.support.volley;

import cn.m4399.giab.R;
import cn.m4399.giab.support.FragmentFactory;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.JsonCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestSender {
    public <T extends JsonCallback> void send(HttpRequest request, Class<T> clazz,
                                              ResultCallback<T> callback) {
        request.logRequest();
        JsonRequest<T> internalRequest = new JsonRequest<>(request, clazz, callback);
        RequestQueueHolder.getQueue().add(internalRequest);
    }

    /**
     * Extends the raw Request type, so deliverResponse receives Object and casts it.
     */
    private static class JsonRequest<T extends JsonCallback> extends Request {
        final HttpRequest request;
        final Class<T> responseClass;
        final ResultCallback<T> callback;
        /**
         * Written in parseNetworkResponse before the response is delivered, then passed to isValid
         * in handleResponse.
         */
        int statusCode;

        /**
         * The retry policy gives one attempt of 15000 ms with zero retries, so a slow server ends
         * in a TimeoutError rather than a second attempt.
         */
        JsonRequest(HttpRequest request, Class<T> clazz, final ResultCallback<T> callback) {
            super(request.getMethodValue(), request.getFullUrl(),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error result carries no response instance, only a code and a
                            // message resource.
                            callback.onResult(new InternalResult<>(toErrorResult(error)));
                        }
                    });

            this.request = request;
            this.responseClass = clazz;
            this.callback = callback;

            // 15s 超时
            setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
        }

        /**
         * The checks run from subclass to superclass. In Volley, NoConnectionError extends
         * NetworkError and ClientError extends ServerError, so both are tested before their
         * parents. Any other VolleyError gets 188 with the generic message.
         */
        static InternalResult<JsonCallback> toErrorResult(VolleyError error) {
            error.printStackTrace();

            if (error instanceof AuthFailureError) {
                return new InternalResult<JsonCallback>(181,
                        false, R.string.support_network_error_auth_failure);
            } else if (error instanceof ClientError) {
                return new InternalResult<JsonCallback>(182,
                        false, R.string.support_network_error_client);
            } else if (error instanceof NoConnectionError) {
                return new InternalResult<JsonCallback>(184,
                        false, R.string.support_network_error_no_connection);
            } else if (error instanceof NetworkError) {
                return new InternalResult<JsonCallback>(183,
                        false, R.string.support_network_error_normal);
            } else if (error instanceof ParseError) {
                return new InternalResult<JsonCallback>(185,
                        false, R.string.support_network_error_parse);
            } else if (error instanceof ServerError) {
                return new InternalResult<JsonCallback>(186,
                        false, R.string.support_network_error_server);
            } else if (error instanceof TimeoutError) {
                return new InternalResult<JsonCallback>(187,
                        false, R.string.support_network_error_timeout);
            } else {
                return new InternalResult<JsonCallback>(188,
                        false, R.string.support_network_error_normal);
            }
        }

        @Override
        protected void deliverResponse(Object res) {
            // parseNetworkResponse only ever produces a successful JSONObject, so the cast holds.
            handleResponse((JSONObject) res);
        }

        /**
         * With no callback the parsed response is dropped.
         */
        protected synchronized void handleResponse(JSONObject response) {
            if (callback != null) {
                InternalResult<T> finalResult;

                T instance = FragmentFactory.create(responseClass);
                // The failure branch takes message and code from the body when present.
                // {"message":"denied"} with no code gives code 188 and "denied". A null instance
                // is passed on as the payload.
                if (instance == null || !instance.isValid(statusCode, response)) {
                    String msg = response.optString("message",
                            SdkEnvironment.appContext().getString(R.string.support_network_error_normal));
                    int code = response.isNull("code")
                            ? 188
                            : response.optInt("code");

                    finalResult = new InternalResult<T>(code, false, msg, instance);
                } else {
                    // 数据可能包在 result 字段中
                    JSONObject result = response.optJSONObject("result");
                    instance.onResponse(result == null ? response : result);

                    String msg = response.optString("message", "success");
                    // optInt returns 0 when "code" is absent, so a valid reply without a code
                    // reports 0.
                    int code = response.optInt("code");

                    finalResult = new InternalResult<T>(code, true, msg, instance);
                }

                callback.onResult(finalResult);
            }
        }

        @Override
        public Map<String, String> getHeaders() {
            // Volley gets its own copy, so changes it makes never reach the HttpRequest's headers.
            return new HashMap<>(request.getRequestHeaders());
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley's default getBody URL-encodes this map as the request body.
            return request.getBody();
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String json;
                if (request.getMethodValue() == Method.HEAD) {
                    // HEAD 请求没有响应体，按空 JSON 对象处理
                    json = "{}";
                } else {
                    // The charset comes from the Content-Type header, with utf-8 used when none is
                    // given.
                    json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                }

                Logger.verbose("RESPONSE: %s", json);

                // The status is stored before JSON parsing, so it is set even when the body turns
                // out to be invalid.
                this.statusCode = response.statusCode;
                return Response.success(new JSONObject(json),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both failures become ParseError, which toErrorResult maps to code 185.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }
}
