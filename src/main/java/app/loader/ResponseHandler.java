/*
 * Callback for one load. onSuccess records data kind, cache flags and headers on the request,
 * copies changed custom header values into config, and ends progress for network data. It then
 * either hands the whole body to handleResponse (the raw path) or unwraps code, message and
 * result, treating code 100 as success. Other codes go to the error interceptor, which may take
 * the failure over, or to the listener's onFailure. Transport failures arrive in onFailure, which
 * notifies any listener and may queue or record the failure.
 */
package app.loader;

import android.text.TextUtils;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.models.MethodInvoker;
import com.framework.helpers.UrlQueryHelper;
import com.framework.net.BaseHttpRequest;
import com.framework.net.HttpResponseDataKind;
import com.framework.net.ResultListener2;
import com.framework.utils.AppContextHolder;
import com.framework.utils.ErrorDialogUtils;
import com.framework.utils.ExceptionUtils;
import com.framework.utils.JsonUtils;
import com.framework.utils.ThreadUtils;

import http.sync.CacheSyncManager;
import app.core.ServiceRegistry;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler extends BaseHttpRequest {

    final BaseRequest2 request;
    final int requestType;
    final ResultListener2 listener;
    final String requestPath;
    /**
     * Query map given by load; for types other than 1 and 2 it also holds the extras from
     * onRequestBuilt, and failure sync rebuilds the URL from it.
     */
    final ConcurrentHashMap params;
    final int method;
    ResponseHandler(BaseRequest2 request, int type, int requestType, ResultListener2 listener, String requestPath, ConcurrentHashMap params, int method) {
        super(type);
        this.request = request;
        this.requestType = requestType;
        this.listener = listener;
        this.requestPath = requestPath;
        this.params = params;
        this.method = method;
    }
    /**
     * isNotFromCache false marks data from the cache; servedFromCache and isStale both become its
     * negation.
     */
    @Override
    public void onSuccess(JSONObject data, Map<String, String> headers, boolean isNotFromCache) {
        request.dataKind = getDataKind();
        request.servedFromCache = !isNotFromCache;
        request.isStale = !isNotFromCache;
        request.responseHeaders = headers;
        // Only keys already stored in custom header data are refreshed, and only with non-empty,
        // different values; config is written once if any changed. Example: stored {tok:a} plus a
        // response header tok: b stores {tok:b}, which addHeaders sends next time.
        if (headers != null && headers.size() > 0) {
            JSONObject headerJson = JsonUtils.parseJsonObject((String) ConfigFacade.get(SysConfigKey.CUSTOM_HEADER_DATA));
            if (headerJson != null && headerJson.length() > 0) {
                boolean hasChanged = false;
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String customHeaderKey = entry.getKey();
                    String customHeaderValue = entry.getValue();
                    if (!TextUtils.isEmpty(customHeaderValue) && headerJson.has(customHeaderKey) && !customHeaderValue.equals(JsonUtils.getStringValue(customHeaderKey, headerJson))) {
                        JsonUtils.putValue(customHeaderKey, customHeaderValue, headerJson);
                        hasChanged = true;
                    }
                }

                if (hasChanged) {
                    ConfigFacade.set(SysConfigKey.CUSTOM_HEADER_DATA, headerJson.toString());
                }
            }
        }

        // Only network data ends the load, and server time is synced only when the host manager
        // reports this type's host as locked.
        if (getDataKind() == HttpResponseDataKind.HttpRequest) {
            request.inProgress = false;
            request.completed = true;
            boolean syncDate = ServiceRegistry.getInstance().getServerHostManager().isHostLocked(requestType);
            if (syncDate) {
                request.syncServerDate(headers);
            }
        }

        request.onBeforeParse();

        // With the default shouldHandleFailure, cached data stops here after onBeforeParse:
        // nothing is parsed and the listener is not told.
        if (!request.shouldHandleFailure() && !isNotFromCache) {
            return;
        }
        try {
            request.responseCode = JsonUtils.getIntValue("code", data);
            // An interceptor that claims the code sends the response down the envelope path even
            // when isRetryable is true.
            boolean shouldRetry = BaseRequest2.errorInterceptor != null && BaseRequest2.errorInterceptor.shouldRetry(request.responseCode);
            if (request.isRetryable() && !shouldRetry) {
                // This reads as (force flag and network data) or cacheable, so a load started with
                // needsReset clears existing data first.
                if (isForceHttps() && getDataKind() == HttpResponseDataKind.HttpRequest || isCacheable()) {
                    request.clearAllData();
                }
                request.responseJson = data;
                // The raw path in the background uses parseList then onListLoaded instead of
                // handleResponse; inProgress stays raised until ListSuccessCallback clears it.
                if (request.shouldParseInBackground()) {
                    request.inProgress = true;
                    ThreadUtils.ofCallable(new ListLoadTask(this)).runThenResult(new ListSuccessCallback(this));
                } else {
                    request.handleResponse(request.responseJson);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
                return;

            } else {
                // Envelope path: the result object and message are read for every code, so a
                // failure can pass the result to the listener.
                JSONObject data2 = JsonUtils.getJsonObject("result", data);
                request.responseMessage = JsonUtils.getStringValue("message", data);
                // Code 100 is success: more == 1 enables further pages and startKey is saved as
                // the next cursor; missing keys leave the previous values.
                if (request.responseCode == 100) {
                    if (data2 != null) {
                        if (data2.has(BaseRequest2.MORE_KEY)) {
                            request.enabled = data2.getInt(BaseRequest2.MORE_KEY) == 1;
                        }

                        if (data2.has(BaseRequest2.PAGING_START_KEY)) {
                            request.startKey = data2.getString(BaseRequest2.PAGING_START_KEY);
                        }
                    }

                    if (isForceHttps() && getDataKind() == HttpResponseDataKind.HttpRequest || isCacheable()) {
                        request.clearAllData();
                    }
                    // From here responseJson is the result object, not the envelope, and it is
                    // null when result is absent.
                    request.responseJson = data2;
                    if (request.shouldParseInBackground()) {
                        request.inProgress = true;
                        // The envelope path in the background runs parseList, discards its list,
                        // then calls handleResponse through AfterParseRunnable.
                        ThreadUtils.ofRunnable(new ParseRunnable(this)).runThen(new AfterParseRunnable(this));
                    } else {
                        request.handleResponse(request.responseJson);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                } else {
                    // In debug builds, code 799 shows a dialog with path, code, message and
                    // request headers if the request allows error detail.
                    if (request.responseCode == 799 && request.shouldShowErrorDetail() && ServiceRegistry.getInstance().getStartupConfig().isDebug()) {
                        String msg = "接口请求失败了:\n";
                        msg = msg + "请求地址:" + requestPath + "\n";
                        msg = msg + "失败详细信息:\n";
                        msg = msg + "status=" + request.responseCode;
                        msg = msg + "\nresponseString=" + request.responseMessage;
                        if (getHeaders() == null) {
                            msg = msg + "\nheader=null";
                        } else {
                            msg = msg + "\nheader=" + getHeaders();
                        }

                        ErrorDialogUtils.show(AppContextHolder.getContext(), msg);
                    }

                    HttpResponseDataKind kind = getDataKind();
                    int msgType;
                    // msgType is 0 only for network data whose kind code is 2, since the first
                    // test adds nothing to the second; kind code 1 or 3 gives 1, and cached data
                    // always gives 1.
                    switch (kind) {
                        case HttpRequest:
                            if (getKindCode() == 1 || getKindCode() != 2) {
                                msgType = 1;
                                break;
                            }
                            msgType = 0;
                            break;
                        default:
                            msgType = 1;
                            break;
                    }
                    // When the interceptor claims the code and a listener exists, the listener's
                    // onFailure is looked up by reflection with code and msgType pre-filled;
                    // getDeclaredMethod sees only methods declared on the listener's own class,
                    // leaving invoker null otherwise.
                    if (BaseRequest2.errorInterceptor != null && BaseRequest2.errorInterceptor.shouldRetry(request.responseCode) && listener != null) {
                        Class[] params = new Class[]{Throwable.class, Integer.TYPE, String.class, Integer.TYPE, JSONObject.class};
                        Object[] values = new Object[]{null, request.responseCode, null, msgType, null};
                        MethodInvoker invoker = null;

                        try {
                            Method method = listener.getClass().getDeclaredMethod("onFailure", params);
                            invoker = new MethodInvoker(method, listener, values);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }

                        // A true result means the interceptor took the failure over, and the
                        // listener is not called here.
                        if (BaseRequest2.errorInterceptor.handleResult(request.responseCode, request, listener, data2, invoker)) {
                            return;
                        }
                    }

                    if (listener != null) {
                        listener.onFailure(null, request.responseCode, request.responseMessage, msgType, data2);
                    }
                }
                return;
            }
        } catch (JSONException e) {
            if (getDataKind() == HttpResponseDataKind.HttpRequest) {
                if (listener != null) {
                    listener.onFailure(null, -2, null, 1, null);
                }
            } else if (getDataKind() == HttpResponseDataKind.Cache) {
                ExceptionUtils.rethrowUnchecked(e);
            }
        }

    }

    @Override
    public void onProgress(long progress, long total) {

    }

    /**
     * Clears needsReset when the call starts; the cacheable flag has already captured the old
     * value.
     */
    @Override
    public void onBefore() {
        request.needsReset = false;
    }

    @Override
    protected boolean shouldRetry(int errorStatus, Map<String, String> errorHeaders, long errorParam) {
        return request.shouldUseCache(errorStatus, errorHeaders, errorParam);
    }

    /**
     * Transport failure: ends the load and passes null as the JSON argument to any listener.
     */
    @Override
    public void onFailure(Throwable error, int status, String msg, int type, Map<String, String> headers) {
        request.inProgress = false;
        request.completed = true;
        request.responseHeaders = headers;
        if (listener != null) {
            listener.onFailure(error, status, msg, type, null);
        }

        // Reporting needs shouldReportError and a non-null error: status 0 queues the URL rebuilt
        // from the relative path and params with its method and type, and status 400 stores a text
        // report under HTTP_ERROR_HEADER.
        if (request.shouldReportError() && error != null) {
            if (status == 0) {
                CacheSyncManager.getInstance().enqueue(UrlQueryHelper.getUrlWithQueryString(false, requestPath, params), method, requestType);
            } else if (status == 400) {
                String errorMsg = "接口请求失败了:\n";
                errorMsg = errorMsg + "请求地址=" + requestPath + "\n";
                errorMsg = errorMsg + "失败详细信息:\n";
                errorMsg = errorMsg + "status=" + request.responseCode;
                errorMsg = errorMsg + "\nresponseString=" + request.responseMessage;
                if (getHeaders() == null) {
                    errorMsg = errorMsg + "\nheader=null";
                } else {
                    // Headers go one per line by stripping braces from the map's text and
                    // splitting on commas, so {a=1, b=2} gives a=1 and " b=2".
                    String headerStr = getHeaders().toString();
                    headerStr = headerStr.replace("{", "").replace("}", "");
                    String[] arrays = headerStr.split(",");
                    int length = arrays.length;

                    for (int index = 0; index < length; ++index) {
                        String header = arrays[index];
                        errorMsg = errorMsg + "\n" + header;
                    }
                }

                ConfigFacade.set(SysConfigKey.HTTP_ERROR_HEADER, errorMsg);
            }
        }

    }
}
