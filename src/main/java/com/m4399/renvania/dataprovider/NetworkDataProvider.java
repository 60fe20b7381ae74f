/*
 * Sends a GET or POST through HttpUtil, unwraps the server's code, message and result envelope,
 * and hands the payload to a subclass's parseResult, reporting onBefore, onSuccess and onError to
 * one ProviderCallback. request fires onBefore, builds the cache key from url and query, and when
 * the device is offline stops in loadFromCache, which may replay a stored reply for cacheable
 * types. Otherwise the response handler parses the reply and, for Static and DynamicNeedCache,
 * writes the raw JSON to CacheStore on an io thread. The listener setters all end in
 * setCallback(ProviderCallback), so only the last one set is called.
 */
package com.m4399.renvania.dataprovider;

import android.support.annotation.NonNull;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.manager.CacheStore;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.library.util.LogUtil;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class NetworkDataProvider extends DataProviderBase {
    private static final String TAG = "NetworkDataProvider";

    /**
     * Handle of the latest request, replaced by each new request; isRunning, cancel and toInfo
     * read it.
     */
    private RequestHandle requestHandle;
    /**
     * Paging state that parseResponse fills only when the result object carries "startKey" or
     * "more". Otherwise the previous values stay, so callers reset them with setStartKey and
     * setHasMore.
     */
    protected String startKey = null;
    protected boolean hasMore = false;
    /**
     * Set after the first offline cache emission and never cleared, so later offline requests on
     * this provider skip the cache read and only report the error.
     */
    private boolean loadedFromCache = false;
    /**
     * The code, message and raw "result" text of the last parsed envelope, whether it came from
     * the network or from the cache.
     */
    private int code;
    private String message;
    private String result;
    /**
     * Gates every toast this class shows, and is also copied into the ResponseInfo that failure
     * callbacks get.
     */
    private boolean showErrorToast = true;
    private boolean cacheEnabled = true;
    /**
     * The effective type for the current request: getApiType() downgraded when the cache is off.
     * It decides both the offline cache read and the cache write.
     */
    private ApiType apiType;
    private CacheStore cacheManager;

    /**
     * True while the last parsed data came from the cache; each network success sets it back to
     * false before parsing.
     */
    protected boolean fromCache = false;
    protected ProviderCallback callback;

    /**
     * Values for the mode argument of request.
     */
    public static final int MODE_GET = 0;
    public static final int MODE_POST = 1;

    public NetworkDataProvider() {
        cacheManager = CacheStore.getInstance();
    }

    /**
     * @return 返回网络请求的结果码
     */
    public int getCode() {
        return code;
    }

    /**
     * @return 返回网络请求的msg
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return 返回网络请求到的数据结果
     */
    public String getResult() {
        return result;
    }

    public String getStartKey() {
        return startKey;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isRunning() {
        // A request that has not been sent yet, or that ended offline, has no handle, so this
        // returns false.
        return requestHandle != null && !requestHandle.isFinished();
    }

    /**
     * Returns true only when the device is offline, and the caller must then stop. For Static or
     * DynamicNeedCache it also starts a one-time cache read. Example: a Static request goes
     * offline with a stored entry. The callback first gets onError with code -1 and hasCache true.
     * Later, on the main thread, it gets onSuccess from the parsed cache, with isFromCache true.
     */
    private boolean loadFromCache(final String url, final String query) {
        if (!NetworkUtil.isNetworkAvailable(RenvaNiaApplication.getContext())) {
            if (apiType == ApiType.DynamicNeedCache || apiType == ApiType.Static) {
                if (!loadedFromCache) {
                    Observable.create(new Observable.OnSubscribe<JSONObject>() {
                        @Override
                        public void call(Subscriber<? super JSONObject> subscriber) {
                            // With no entry the subscriber never emits, so only the error below
                            // reaches the callback.
                            if (cacheManager.hasCache(url + query)) {
                                subscriber.onNext(cacheManager.getJsonCache(url + query));
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<JSONObject>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(JSONObject jsonObject) {
                                    fromCache = true;
                                    try {
                                        // parseResponse sets code, message and result from the
                                        // cached envelope and calls callback.onSuccess. A parse
                                        // failure is only printed, and loadedFromCache is still
                                        // set.
                                        parseResponse(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    loadedFromCache = true;
                                }
                            });
                }
            }
            if (callback != null) {
                // -1 is the code that ResponseStatus.isNetworkAvailable reads as "request not
                // sent".
                int code = -1;
                ResponseStatus responseStatus = new ResponseStatus(code, cacheManager.hasCache(url + query));
                callback.onError(new Throwable(), "网络异常！", responseStatus, null);
            }
            showToast(R.string.network_error);
            return true;
        }
        return false;
    }

    public void request(final String url, final int mode) {
        request(url, mode, null);
    }

    /**
     * Each call overwrites apiType and requestHandle, so one provider tracks only its latest
     * request.
     */
    public void request(final String url, final int mode, RequestParams requestParams) {
        //请求前回调
        if (null != callback) {
            callback.onBefore();
        }
        // The query doubles as part of the cache key. Example: params that render as "page=2" give
        // the key url + "?page=2", and no params give the url alone.
        String query;
        if (requestParams == null) {
            query = "";
        } else {
            query = requestParams.toString();
            query = "?" + query;
        }

        apiType = getApiType();
        // With the cache off, Static becomes StaticNoCache and DynamicNeedCache becomes Dynamic.
        // Other types are unchanged.
        if (!cacheEnabled) {
            apiType = apiType == ApiType.Static ? ApiType.StaticNoCache
                    : apiType == ApiType.DynamicNeedCache ? ApiType.Dynamic : apiType;
        }

        // 加载本地缓存
        if (loadFromCache(url, query)) return;

        JsonHttpResponseHandler responseHandler = createResponseHandler(url, query);

        // A mode other than MODE_GET or MODE_POST sends nothing, even though onBefore has already
        // fired.
        switch (mode) {
            case MODE_GET:
                requestHandle = HttpUtil.get(url, requestParams, responseHandler, getApiType());
                break;
            case MODE_POST:
                requestHandle = HttpUtil.post(url, requestParams, responseHandler, getApiType());
                break;
        }
    }

    /**
     * 解析请求结果
     *
     * @param jsonObject 请求结果数据
     * @throws JSONException
     */
    private void parseResponse(JSONObject jsonObject) throws JSONException {
        // A missing code, message or result throws JSONException. onSuccess is called for every
        // code, so callers check getCode. Code 0 calls LoginManager.logout, and only code 100
        // with a result other than "{}" reaches parseResult.
        code = jsonObject.getInt("code");
        message = jsonObject.getString("message");
        result = jsonObject.getString("result");

        if (code == 0) {
            LoginManager.logout();
        } else if (this.code == 100) {
            if (!"{}".equals(result)) {
                // When "result" is an object, its "more" and "startKey" update the paging state
                // and that inner object goes to parseResult. Any other value, such as an array,
                // hands the whole envelope to parseResult.
                if (jsonObject.get("result") instanceof JSONObject) {
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    if (resultObject.has("more")) {
                        hasMore = resultObject.optBoolean("more");
                    }
                    if (resultObject.has("startKey")) {
                        startKey = resultObject.optString("startKey");
                    }
                    parseResult(resultObject);
                } else {
                    parseResult(jsonObject);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @NonNull
    private JsonHttpResponseHandler createResponseHandler(final String url, final String query) {
        return new JsonHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Forwards upload and download progress to the subclass's onProgress hook.
                NetworkDataProvider.this.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures with a non-JSON body pass a null response object on to the callback.
                onRequestError(statusCode, throwable, null, url, query);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                onRequestError(statusCode, throwable, response, url, query);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                fromCache = false;
                try {
                    NetworkDataProvider.this.parseResponse(response);
                } catch (JSONException e) {
                    onRequestError(statusCode, new Throwable(), null, url, query);
                    return;
                }
                // 缓存数据
                if (apiType == ApiType.Static || apiType == ApiType.DynamicNeedCache) {
                    Observable.create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            cacheManager.saveCache(url + query, response.toString());
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
                }
            }
        };
    }


    /**
     * Reports a failed request. Without a callback nothing is shown, not even the toast.
     */
    private void onRequestError(int statusCode, Throwable throwable, JSONObject response, final String url, final String query) {
        LogUtil.i(TAG, "数据加载异常!: " + url);

        if (callback != null) {
            showToast(R.string.network_anomaly);
            // The status pairs the HTTP status with whether a cached entry exists for this key, so
            // pages can decide whether to keep showing stale data.
            ResponseStatus responseStatus = new ResponseStatus(statusCode, cacheManager.hasCache(url + query));
            callback.onError(throwable, "数据加载异常!", responseStatus, response);
        }
    }

    /**
     * 解析网络请求返回数据
     *
     * @param jsonObject 返回数据
     * @throws JSONException
     */
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // The default sends the payload to parseResponseData, so a subclass can override either
        // method.
        parseResponseData(jsonObject);
    }

    /**
     * The older name of parseResult, kept by the providers that still override it.
     */
    protected void parseResponseData(JSONObject content) throws JSONException {
    }

    public void setCallback(ProviderCallback callback) {
        this.callback = callback;
    }

    /**
     * The older form of setCallback: the listener gets the same three events.
     */
    public void setLoadDataEventListener(final ILoadDataEventListener listener) {
        // A null listener clears the callback instead of wrapping it.
        setCallback(listener == null ? null : new ProviderCallback() {
            @Override
            public void onBefore() {
                listener.onBefore();
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                // A null status, as AsyncDataProvider sends, reaches the listener as a null
                // failure type.
                HttpRequestFailureType failureType = status == null ? null
                        : new HttpRequestFailureType(status.getCode(), status.isFromCache());
                listener.onFailure(error, msg, failureType, response);
            }
        });
    }

    public void setProviderCallback(ProviderCallback callback) {
        setCallback(callback);
    }

    /**
     * Adapter for DataCallback. Its failure state comes from toInfo, like the other page adapters.
     */
    public void setCallback(final DataCallback dataCallback) {
        setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                dataCallback.onBefore();
            }

            @Override
            public void onSuccess() {
                dataCallback.onSuccess();
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                dataCallback.onFailure(error, msg, (RequestError) toInfo(status), response);
            }
        });
    }

    public void setDataCallback(DataCallback dataCallback) {
        setCallback(dataCallback);
    }

    public void setCallback(final ApiCallback apiCallback) {
        setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                apiCallback.onBefore();
            }

            @Override
            public void onSuccess() {
                apiCallback.onSuccess();
                // onFinish follows both onSuccess and onFailure, so it runs once per completed
                // request.
                apiCallback.onFinish();
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                apiCallback.onFailure(error, msg, toInfo(status), response);
                apiCallback.onFinish();
            }
        });
    }

    public void setApiCallback(ApiCallback apiCallback) {
        setCallback(apiCallback);
    }

    public void setCallback(final RequestCallback requestCallback) {
        setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                requestCallback.onBefore();
            }

            @Override
            public void onSuccess() {
                requestCallback.onSuccess();
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                requestCallback.onFailure(error, msg, toInfo(status), response);
            }
        });
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        setCallback(requestCallback);
    }

    public void setListener(final AnchorListListener listener) {
        setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                listener.onBefore();
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                listener.onFailure(error, msg, toInfo(status), response);
            }
        });
    }

    public void setDataListener(AnchorListListener listener) {
        setListener(listener);
    }

    public void setResponseHandler(final ResponseHandler handler) {
        setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                handler.onBefore();
            }

            @Override
            public void onSuccess() {
                handler.onSuccess();
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                handler.onFailure(error, msg, toInfo(status), response);
            }
        });
    }

    /**
     * The failure state under every name the page callbacks take it.
     */
    private ResponseInfo toInfo(ResponseStatus status) {
        // canceled reflects the handle's state when the error is reported, and the toast flag is
        // the current setting.
        boolean canceled = requestHandle != null && requestHandle.isCancelled();
        return new ResponseInfo(status, canceled, showErrorToast);
    }

    /**
     * The older form of request.
     */
    public void loadData(String url, int mode, RequestParams requestParams) {
        request(url, mode, requestParams);
    }

    public void addHeaders(Map<String, String> headers) {
        // Static call into HttpUtil, so the headers are not stored on this provider.
        HttpUtil.addHeaders(headers);
    }

    public boolean isCache() {
        return fromCache;
    }

    /**
     * 添加全局参数
     * @param queryMap 参数map
     */
    public void setCommonParams(Map<String, String> queryMap) {
        // Goes through the same HttpUtil.addHeaders call as addHeaders.
        HttpUtil.addHeaders(queryMap);
    }

    /**
     * 设置全局baseUrl
     * @param baseUrl Url
     */
    public void setBaseUrl(String baseUrl) {
        // Static call into HttpUtil; this provider keeps no base URL of its own.
        HttpUtil.setBaseUrl(baseUrl);
    }

    /**
     * 取消当前网络请求
     */
    public void cancel() {
        // Only a live, not yet cancelled handle is cancelled; true lets a running request be
        // interrupted.
        if (requestHandle != null && !requestHandle.isFinished() && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
    }

    /**
     * @param stringResId 警告信息
     */
    private void showToast(int stringResId) {
        if (showErrorToast) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), stringResId);
        }
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public void setToastEnabled(boolean toastEnabled) {
        setShowErrorToast(toastEnabled);
    }

    /**
     * With the cache off, responses are neither kept nor read back offline.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Called again at every request, so the type could change between calls.
     */
    protected abstract ApiType getApiType();

    /**
     * Each subclass defines what counts as data.
     */
    public abstract boolean hasData();

    /**
     * No-op hook for subclasses that keep result lists.
     */
    public void reset() {
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setStartKey(String startKey) {
        this.startKey = startKey;
    }

    /**
     * Empty hook, called with the byte counts the response handler reports.
     */
    protected void onProgress(long currentSize, long totalSize) {
    }
}
