/*
 * Builds and runs OkHttp requests for subclasses and reports results to a RequestCallback. Each
 * protected request method funnels into executeRequest, some first adding a User-Agent from
 * ServiceRegistry to the header map. On first use executeRequest builds a shared client with
 * timeouts, interceptors, HttpDnsResolver and the shared dispatcher, plus a second client derived
 * from it that only swaps DNS for SystemDnsGuard; apiType picks which one runs the call. Calls run
 * queued or on the calling thread, and a CallHandle is returned for polling and cancelling.
 */
package com.framework.net;

import android.os.Bundle;

import app.core.ServiceRegistry;

import com.framework.helpers.UrlQueryHelper;
import com.framework.net.okhttp3.FallbackInterceptor;
import com.framework.net.okhttp3.MonitorInterceptor;
import com.framework.net.okhttp3.RedirectInterceptor;
import com.framework.net.okhttp3.RequestConfig;
import com.framework.net.okhttp3.ResponseException;
import com.framework.net.okhttp3.RetryInterceptor;

import logging.core.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public abstract class BaseHttpRequestHelper {
    public static final String TAG = "BaseHttpRequestHelper";
    private OkHttpClient client;
    private OkHttpClient dnsClient;
    private OkHttpClient.Builder clientBuilder;

    /**
     * Milliseconds; read only when the first client is built, so they must be set in initConfig
     * before any request.
     */
    protected int connectTimeout = 10000;
    protected int readTimeout = 10000;
    protected int retryCount = 0;
    /**
     * Shared by both clients, so its limits apply to their calls together.
     */
    protected Dispatcher dispatcher;

    protected BaseHttpRequestHelper() {
        // Fifteen fixed threads with an unbounded queue, so extra calls wait rather than being
        // rejected; DiscardPolicy only drops tasks submitted after the executor is shut down.
        dispatcher = new Dispatcher(new ThreadPoolExecutor(15, 15, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false), new ThreadPoolExecutor.DiscardPolicy()));
        // Runs after this class's field defaults are set, so it may override the timeouts, but
        // before any subclass field initializers run.
        initConfig();
    }

    protected abstract void initConfig();

    /**
     * Writes User-Agent into the caller's map when one is given, replacing any existing value, and
     * passes the bundle on so is_change_host can reach RequestConfig.
     */
    protected final RequestHandle requestWithAgent(int method, String url, Map<String, Object> params, RequestCallback callback, Map<String, String> headers, boolean mainThread, int retryCount, int apiType,Bundle bundle) {
        String agent = ServiceRegistry.getInstance().getHttpAgent().getUserAgent();
        Map<String, String> tempMap = headers;
        if (tempMap == null) {
            tempMap = new HashMap<String, String>();
        }
        tempMap.put("User-Agent", agent);
        return executeRequest(method, url, params, callback, tempMap, mainThread, retryCount, apiType,bundle);
    }

    /**
     * Sends the headers unchanged, without adding a User-Agent.
     */
    protected final RequestHandle requestWithoutBundle(int method, String url, Map<String, Object> params, RequestCallback callback, Map<String, String> headers, boolean mainThread, int retryCount, int apiType){
        return executeRequest(method, url, params, callback, headers, mainThread, retryCount, apiType,null);
    }

    //判断是否走DNS
    private boolean usesDnsClient(int apiType) {
        // apiType 1 or 2 selects the main client with HttpDnsResolver; any other value uses
        // dnsClient.
        return 1 == apiType || 2 == apiType;
    }

    /**
     * Same User-Agent step as requestWithAgent, then continues with retryCount 0 and no bundle.
     */
    protected final RequestHandle requestWithDefaultAgent(int method, String url, Map<String, Object> params, RequestCallback callback, Map<String, String> headers, boolean mainThread, int apiType) {
        String agent = ServiceRegistry.getInstance().getHttpAgent().getUserAgent();
        Map<String, String> tempMap = headers;
        if (tempMap == null) {
            tempMap = new HashMap<String, String>();
        }
        tempMap.put("User-Agent", agent);
        return requestWithRetry(method, url, params, callback, tempMap, mainThread, apiType);
    }

    protected final RequestHandle requestWithRetry(int method, String url, Map<String, Object> params, RequestCallback callback, Map<String, String> headers, boolean mainThread, int apiType) {
        return requestWithOptions(method, url, params, callback, headers, mainThread, 0, apiType);
    }

    private final RequestHandle executeRequest(int method, String url, Map<String, Object> params, final RequestCallback callback, Map<String, String> headers,
                                               boolean mainThread, int retryCount, int apiType,Bundle bundle){
        // Built once; changing the timeout fields afterwards has no effect on either client.
        if (client == null) {
            clientBuilder = new OkHttpClient.Builder();
            // Set global configs
            clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            // Set global interceptors
            clientBuilder.addInterceptor(new FallbackInterceptor());
            clientBuilder.addInterceptor(new MonitorInterceptor());
            clientBuilder.addInterceptor(new RetryInterceptor());
            // Fallback, Monitor and Retry are application interceptors run in that order around
            // the whole call; RedirectInterceptor is a network interceptor, so it sees each
            // request sent on the network, including redirect hops.
            clientBuilder.addNetworkInterceptor(new RedirectInterceptor());
            clientBuilder.dns(HttpDnsResolver.getInstance());
            clientBuilder.dispatcher(dispatcher);
            // Removes OkHttp's per-host limit of 5 running calls, leaving the dispatcher's total
            // limit and the 15 threads as the bounds.
            dispatcher.setMaxRequestsPerHost(Integer.MAX_VALUE);
            client = clientBuilder.build();
        }


        if (dnsClient == null) {
            // newBuilder shares the connection pool, dispatcher, timeouts and interceptors with
            // client; only the DNS resolver differs.
            dnsClient = client.newBuilder().dns(SystemDnsGuard.getInstance()).build();
        }

        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                // OkHttp rejects null header values, so missing values are sent as empty strings.
                if (value == null) {
                    value = "";
                }
                requestBuilder.addHeader(key, value);
            }
        }
        int methodCode = method;
        // 2 表示Post请求
        if (methodCode == 2) {
            Logger.tag(TAG).log("发起了Post请求，请求地址是：%s", url);
            // Body type is chosen by priority: raw bytes, then multipart if any value is a File,
            // then a form body.
            RequestBody requestBody = null;
            if (params != null && !params.isEmpty()) {
                boolean isMultiPart = false; //是否是Multipart类型的参数内容
                boolean isFormData = false; //是否是FormData类型的参数内容
                boolean isBytes = false;
                // A BYTE_ARRAY_BODY key wins over every other key, which is then left out of the
                // body.
                if (params.containsKey("BYTE_ARRAY_BODY")) {
                    isBytes = true;
                } else {
                    Iterator<String> keyIterator = params.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        Object param = params.get(key);
                        // One File anywhere makes the whole body multipart, e.g. {name: "a",
                        // avatar: File} sends name as a text part and avatar as a file part named
                        // after the file; only maps with no File become form bodies.
                        if (param instanceof File) {
                            isMultiPart = true;
                            break;
                        } else {
                            isFormData = true;
                        }
                    }
                }
                if (isMultiPart) {
                    MultipartBody.Builder multipartBody = new MultipartBody.Builder();
                    multipartBody.setType(MultipartBody.FORM);
                    for (String key : params.keySet()) {
                        Object param = params.get(key);
                        if (param instanceof File) {
                            MediaType fileType = MediaType.parse("application/octet-stream");
                            File file = (File) param;
                            RequestBody fileBody = RequestBody.create(fileType, file);
                            multipartBody.addFormDataPart(key, file.getName(), fileBody);
                        } else {
                            // Null values become empty strings, here and in the form body.
                            multipartBody.addFormDataPart(key, param != null ? param.toString() : "");
                        }
                    }
                    requestBody = multipartBody.build();
                } else if (isFormData) {
                    FormBody.Builder formBody = new FormBody.Builder();
                    for (String key : params.keySet()) {
                        Object param = params.get(key);
                        formBody.add(key, param != null ? param.toString() : "");
                    }
                    requestBody = formBody.build();
                } else if (isBytes) {
                    Object object = params.get("BYTE_ARRAY_BODY");
                    // A value that is not a byte[] leaves the body null, so the empty form below
                    // is sent.
                    if (object instanceof byte[]) {
                        requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) object);
                    }
                }
            }
            // OkHttp requires a body for POST, so missing or empty params send an empty form.
            if (requestBody == null) {
                FormBody.Builder formBody = new FormBody.Builder();
                requestBody = formBody.build();
            }
            requestBuilder.url(url);
            requestBuilder.post(requestBody);
        } else {
            // Every method code other than 2 is sent as GET, with params encoded into the query
            // string.
            requestBuilder.url(UrlQueryHelper.getUrlWithQueryString(false, url, params));
            requestBuilder.get();
            Logger.tag(TAG).log("发起了Get请求，请求地址是：%s", url);
        }
        // The config travels as a request tag keyed by RequestConfig.class, so interceptors can
        // read the retry count, apiType (stored as max attempts), host-change flag and DNS flag
        // from the request.
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setRetryTimes(retryCount);
        requestConfig.setMaxAttempts(apiType);


        if(bundle != null) {
            // Bundle.getBoolean gives false when the key is missing.
            boolean isChangeHost = bundle.getBoolean("is_change_host");
            requestConfig.setHostChanged(isChangeHost);
        }
        requestConfig.setDnsEnabled(usesDnsClient(apiType));
        requestBuilder.tag(RequestConfig.class, requestConfig);
        Request request = requestBuilder.build();
        Call call;
        // apiType 1 or 2 runs on client with HttpDnsResolver; any other value runs on dnsClient
        // with SystemDnsGuard.
        if (usesDnsClient(apiType)) {
            call = client.newCall(request);
        } else {
            call = dnsClient.newCall(request);
        }
        final CallHandle handle = new CallHandle(call);
        // When true the call is enqueued, this method returns at once and callbacks run on an
        // OkHttp dispatcher thread; when false execute blocks the calling thread and the callback
        // runs there before returning.
        if (mainThread) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        // ResponseException carries the failed response, so its status code and
                        // getHandlers() value are passed; other failures report code 0 and no
                        // headers.
                        if (e instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) e;
                            Response response = responseException.getResponse();
                            callback.onError(response.code(), responseException.getHandlers(), e);
                        } else {
                            callback.onError(0, null, e);
                        }
                    }
                    // The handle is marked finished and onStart is called only after onError has
                    // run.
                    handle.finished = true;
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (callback != null) {
                        // Headers are collapsed into a map; response.header returns the last value
                        // for a repeated name, so only that one is kept.
                        HashMap<String, String> headers = new HashMap<String, String>();
                        for (int i = 0; i < response.headers().size(); i++) {
                            String name = response.headers().name(i);
                            headers.put(name, response.header(name, ""));
                        }
                        try {
                            // -1 when there is no body or its length is unknown.
                            long contentLength = response.body() != null ? response.body().contentLength() : -1;
                            // When shouldRetry returns true the body is read into a string;
                            // otherwise it is closed unread and "" is delivered with the same code
                            // and headers.
                            if (callback.shouldRetry(response.code(), headers, contentLength)) {
                                String content = response.body() != null ? response.body().string() : "";
                                callback.onResponse(response.code(), headers, content);
                            } else {
                                if (response.body() != null) {
                                    response.body().close();
                                }
                                callback.onResponse(response.code(), headers, "");
                            }
                        } catch (IOException e) {
                            callback.onError(response.code(), headers, e);
                        } catch (OutOfMemoryError error) {
                            // Caught so that a body too large to hold as a string reaches onError
                            // instead of ending the worker thread.
                            callback.onError(response.code(), headers, error);
                        }
                    } else {
                        // Without a callback the response is still closed to release its
                        // connection.
                        if (response.body() != null) {
                            response.close();
                        }
                    }
                    handle.finished = true;
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            });
        } else {
            // An IOException from execute or from reading the body reports code 0 and null headers
            // even if a response had arrived; OutOfMemoryError is not caught on this path.
            try {
                Response response = call.execute();
                if (callback != null) {
                    HashMap<String, String> responseHeaders = new HashMap<String, String>();
                    for (int i = 0; i < response.headers().size(); i++) {
                        String name = response.headers().name(i);
                        responseHeaders.put(name, response.header(name, ""));
                    }
                    long contentLength = response.body() != null ? response.body().contentLength() : -1;
                    if (callback.shouldRetry(response.code(), responseHeaders, contentLength)) {
                        String content = response.body() != null ? response.body().string() : "";
                        callback.onResponse(response.code(), responseHeaders, content);
                    } else {
                        if (response.body() != null) {
                            response.body().close();
                        }
                        callback.onResponse(response.code(), responseHeaders, "");
                    }
                } else {
                    response.close();
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(0, null, e);
                }
                e.printStackTrace();
            } finally {
                // Runs even after an exception, so the handle is marked done and onStart is called
                // on every outcome.
                handle.finished = true;
                if (callback != null) {
                    callback.onStart();
                }
            }
        }
        // For synchronous calls the handle is already done when returned.
        return handle;
    }

    /**
     * Passes no bundle, so the host-change flag on RequestConfig is not set.
     */
    protected final RequestHandle requestWithOptions(int method, String url, Map<String, Object> params, RequestCallback callback, Map<String, String> headers,
                                                     boolean mainThread, int retryCount, int apiType) {
        return executeRequest(method, url, params, callback, headers, mainThread, retryCount, apiType,null);
    }

    /**
     * Exposes an OkHttp Call as a RequestHandle; isDone reflects finished, which executeRequest
     * sets after the callbacks have run, not OkHttp.
     */
    static class CallHandle implements RequestHandle {

        public boolean finished = false;
        public Call call;

        public CallHandle(Call call) {
            this.call = call;
        }

        @Override
        public boolean isDone() {
            return finished;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // The interrupt flag is ignored and true is returned whether or not the call had
            // already completed.
            call.cancel();
            return true;
        }

        @Override
        public boolean isCancelled() {
            return call.isCanceled();
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }

}
