/*
 * Fetches raw responses through the shared Volley queue and hands them to a ResultCallback as
 * ImageResponse. Caching is off and each request gets a single 15-second attempt.
 * parseNetworkResponse gives the bytes and headers to ImageResponse.parse, and any exception there
 * becomes a ParseError. Every Volley error reaches the callback as code 3 with the error's
 * message. A delivered ImageResponse arrives as SUCCESS, and a null one as FAILURE.
 */
package cn.m4399.giab.support.volley;

import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.ImageResponse;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class RequestSender {
    public void send(HttpRequest request, ResultCallback<ImageResponse> callback) {
        request.logRequest();

        BinaryRequest internalRequest = new BinaryRequest(request, callback);
        RequestQueueHolder.getQueue().add(internalRequest);
    }

    private static class BinaryRequest extends Request {
        private final HttpRequest request;
        private final ResultCallback<ImageResponse> callback;

        BinaryRequest(HttpRequest request, final ResultCallback<ImageResponse> callback) {
            super(request.getMethodValue(), request.getFullUrl(),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error.getMessage may be null, for example for a timeout without a
                            // detail message, so the result message can be null.
                            callback.onResult(new InternalResult<ImageResponse>(
                                    3, false, error.getMessage()));
                        }
                    });

            this.request = request;
            this.callback = callback;

            // 不缓存响应数据
            setShouldCache(false);

            // 15s 超时
            setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
        }

        /**
         * A null callback drops the response; a null response is reported as FAILURE with no
         * payload.
         */
        protected void deliverResult(ImageResponse response) {
            if (callback != null) {
                if (response != null) {
                    callback.onResult(new InternalResult<>(InternalResult.SUCCESS,
                            response));
                } else {
                    callback.onResult(new InternalResult<ImageResponse>(
                            InternalResult.FAILURE));
                }
            }
        }

        @Override
        protected void deliverResponse(Object res) {
            // parseNetworkResponse only succeeds with an ImageResponse, so the cast holds.
            deliverResult((ImageResponse) res);
        }

        @Override
        protected Map<String, String> getParams() {
            // Supplies form parameters that Volley's default getBody URL-encodes for requests with
            // a body.
            return request.getBody();
        }

        @Override
        protected Response<ImageResponse> parseNetworkResponse(NetworkResponse response) {
            try {
                ImageResponse res = new ImageResponse();
                res.parse(response.data, response.headers);
                return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                e.printStackTrace();

                return Response.error(new ParseError(e));
            }
        }
    }
}
