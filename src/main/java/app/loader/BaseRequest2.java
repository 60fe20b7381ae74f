/*
 * Base for JSON API loaders. load resolves a URL from the request type, gathers parameters from
 * subclass hooks and headers from config and the HTTP agent, then starts a call. That call's
 * ResponseHandler writes code, message, paging cursor, data kind and parsed JSON back into this
 * object's fields before calling handleResponse or parseList. Subclasses supply fillParams,
 * handleResponse and getApiType and may override the other hooks, whose defaults here are no-ops
 * or fixed values. Server time and the error interceptor are static and shared by every instance.
 * updateCache only works after a load has run addHeaders, which sets the cache key.
 */
package app.loader;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.helpers.LanguageHelper;
import com.framework.helpers.UrlQueryHelper;
import com.framework.net.BaseHttpRequest;
import com.framework.net.HttpRequestHelper;
import com.framework.net.HttpResponseDataKind;
import com.framework.net.MessageCallback;
import com.framework.net.RequestHandle;
import com.framework.net.ResultListener2;
import com.framework.utils.ExceptionUtils;
import com.framework.utils.JsonUtils;
import com.framework.utils.ThreadUtils;

import http.cache.HttpCache;
import app.core.ServiceRegistry;
import logging.core.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest2 extends BaseRequest implements MessageCallback {
    public static final String CODE_KEY="code";
    public static final String MESSAGE_KEY="message";
    public static final String RESULT_KEY="result";
    public static final String MORE_KEY = "more";
    public static final String PAGING_START_KEY = "startKey";
    public static final String DEVICE_ID_KEY = "deviceId";
    public static final  String COUNT_KEY="n";
    /**
     * Elapsed-realtime reading taken when serverDate was parsed; together they let
     * currentServerTime advance the server clock without relying on the device clock.
     */
    private static long syncElapsedBase;
    private static volatile Date serverDate;
    /**
     * Paging cursor: ResponseHandler stores result.startKey here on code 100, and getStartKey
     * hides it while needsReset is set.
     */
    String startKey = "";
    /**
     * Chosen per request type in load; when false and no data is loaded yet, networkFirst becomes
     * true.
     */
    protected boolean useCache;
    protected RequestHandle currentRequest;
    protected int responseCode;
    protected String responseMessage;
    /**
     * Final request URL captured at the end of addHeaders; it is null or empty until a load has
     * built headers, which makes updateCache do nothing.
     */
    private String cacheKey;
    /**
     * Static, so one interceptor set through setErrorInterceptor applies to every request;
     * ResponseHandler asks its shouldRetry about each response code.
     */
    static RetryPolicy errorInterceptor;
    /**
     * Holds the whole body on the raw path (isRetryable true) or only the result object after code
     * 100; handleResponse and parseList read it.
     */
    JSONObject responseJson;
    Map<String, String> responseHeaders;
    /**
     * One-shot parameters: load merges them into the query and then drops them, so they affect
     * only the next load.
     */
    private Map<String, Object> extraParams;
    /**
     * Created on the first addListener; each load hands the list to its ResponseHandler as
     * interceptors.
     */
    private List<ErrorMapper> listeners;
    protected String requestPath;
    /**
     * Rewritten by every load (host plus path, then file-name form for types 1 and 2) and by
     * onMessage.
     */
    private String requestUrl = "";
    /**
     * Set by isAsync and cleared just before startRequest; if it is set again while createRequest
     * runs, the new handle is cancelled at once.
     */
    private boolean cancelled = false;
    private boolean networkFirst = true;
    /**
     * False after construction and set only by markConfigured; while false, a load made during
     * another in-progress load is dropped.
     */
    private boolean configured;
    /**
     * Copied from the handler on each success and passed into the next handler through
     * setDataKind.
     */
    HttpResponseDataKind dataKind;
    /**
     * Both flags come from the same value in ResponseHandler.onSuccess and are cleared by
     * markNeedsReset.
     */
    boolean servedFromCache;
    boolean isStale;

    // Server time estimated from the "Date" response header plus the time elapsed since it was read
    public static long currentServerTime(){
        // Example: if the Date header was read when elapsedRealtime was 5,000 ms, a call at 65,000
        // ms returns that header time plus one minute. Until a date is synced, the device clock is
        // used.
        if (serverDate != null){
            long syncElapsedNow = SystemClock.elapsedRealtime();
            return  serverDate.getTime() + (syncElapsedNow - syncElapsedBase);
        } else {
            return System.currentTimeMillis();
        }
    }
    /**
     * Only the first successful sync counts: later calls return at once, and a missing header or
     * an unparsable value leaves serverDate null so a later response can try again.
     */
    void syncServerDate(Map<String, String> headers) {
        if (serverDate != null){
            return;
        }
        if (headers == null){
            return;
        }
        for (String aKey : headers.keySet()) {
            // The key match is exact and case-sensitive; the loop stops at the first Date key even
            // if its value is empty.
            if ("Date".equals(aKey)) {
                String dateStr = headers.get(aKey);
                if (!TextUtils.isEmpty(dateStr)) {

                    // An English locale makes the day and month names match whatever the device
                    // language is.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    try {
                        Date date = sdf.parse(dateStr);
                        // The base is written before the volatile serverDate, so a thread that
                        // reads a non-null serverDate also sees the matching base.
                        syncElapsedBase = SystemClock.elapsedRealtime();
                        serverDate = date;

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }
        }
    }
    public boolean isFromCache(){
        return servedFromCache;
    }
    /**
     * Reads the preview flag only when the startup sample rate is 2; any other rate means preview
     * mode is off.
     */
    protected boolean isPreviewMode() {
        return ServiceRegistry.getInstance().getStartupConfig().getSampleRate() == 2 ?
                (Boolean) ConfigFacade.get(SysConfigKey.IS_PREVIEW_MODE)
                : false;
    }
    /**
     * Uses the backup retry count when the host manager reports the resolved request type as
     * enabled, otherwise the host retry count.
     */
    protected int getRetryCount(){
        boolean isBackupHost = ServiceRegistry.getInstance().getServerHostManager().isHostEnabled(getRequestType());
        return isBackupHost ? (Integer) ConfigFacade.get(SysConfigKey.HTTP_RETRY_COUNT_BACKUP)
                : (Integer) ConfigFacade.get(SysConfigKey.HTTP_RETRY_COUNT_HOST);

    }
    /**
     * Starts in state 1, so load takes the network path rather than executeAsync; it also starts
     * with no data kind and with configured cleared.
     */
    public BaseRequest2(){
        state = 1;
        dataKind = HttpResponseDataKind.NoData;
        servedFromCache = false;
        isStale = false;
        resetState();
    }

    protected void markConfigured() {
        this.configured = true;
    }

    public void resetDataKind(){
        this.dataKind = HttpResponseDataKind.NoData;
    }

    /**
     * In state 1, load builds and sends a request; disableSyncMode's state 0 makes load run
     * parseInBackground instead.
     */
    public void enableSyncMode() {
        this.state = 1;
    }

    public void disableSyncMode() {
        this.state = 0;
    }

    public void setResponseJson(JSONObject jsonObject){
        this.responseJson = jsonObject;
    }

    /**
     * Besides the base reset, it sets enabled, which ResponseHandler otherwise derives from
     * result.more, and clears the cache flags so the next response sets them afresh.
     */
    @Override
    protected void markNeedsReset(){
        super.markNeedsReset();
        this.enabled = true;
        this.servedFromCache = false;
        this.isStale = false;
    }

    /**
     * Stops the current call: clears inProgress, sets cancelled, and cancels the stored handle
     * only if it is neither cancelled nor done. It returns true only when that cancel succeeds,
     * and false when no request was started.
     */
    public boolean isAsync() {
        this.inProgress = false;
        this.cancelled = true;
        boolean ret = false;
        if (this.currentRequest != null && !this.currentRequest.isCancelled() && !this.currentRequest.isDone()) {
            ret = this.currentRequest.cancel(true);
        }
        return ret;
    }

    protected void resetState(){
        this.configured = false;
    }

    public int getResponseCode(){
        return this.responseCode;
    }

    /**
     * In preview mode every API type except 5 resolves to 4, so type 1 becomes 4 while type 5
     * stays 5; outside preview mode the API type is used as is.
     */
    protected int getRequestType() {
        return this.isPreviewMode() && this.getApiType() != 5 ? 4 : this.getApiType();
    }

    public HttpResponseDataKind getDataKind(){
        return this.dataKind;
    }

    /**
     * Never null; an absent message reads as empty.
     */
    public String getResponseMessage() {
        return this.responseMessage == null ? "" : this.responseMessage;
    }

    public JSONObject getResponseJson() {
        return this.responseJson;
    }

    public Map<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    /**
     * An empty cursor is returned while needsReset is set; ResponseHandler.onBefore clears that
     * flag when the call starts, after which the stored cursor shows again.
     */
    public String getStartKey() {
        return this.needsReset ? "" : this.startKey;
    }

    /**
     * True only for responses the handler reported as Cache kind; isFromCache reads the separate
     * servedFromCache flag.
     */
    public boolean isCacheData() {
        return this.dataKind == HttpResponseDataKind.Cache;
    }

    public boolean isStaleData() {
        return this.isStale;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Runs parseInBackground off the main thread with no network call. onBefore fires on the
     * caller's thread; a JSONException is rethrown unchecked, so onPostExecute and the listener's
     * onSuccess then do not run.
     */
    public void executeAsync(final ResultListener2 listener) {
        if (listener != null) {
            listener.onBefore();
        }

        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                try {
                    BaseRequest2.this.parseInBackground();
                } catch (JSONException e) {
                    ExceptionUtils.rethrowUnchecked(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object[] result) {
                // completed is set on the main thread before the listener hears of success.
                completed = true;
                if (listener != null) {
                    listener.onSuccess();
                }

            }
        }.execute(new Void[0]);
    }

    public void setStartKey(String startKey) {
        this.startKey = startKey;
    }

    /**
     * Default transport; AltNetRequest and BackupNetRequest override it to use other helpers.
     */
    protected RequestHandle createRequest(String url, Map<String, Object> params, int requestMethod, BaseHttpRequest requestCallback) {
        return HttpRequestHelper.getInstance().request(url, params, requestMethod, requestCallback);
    }

    /**
     * Builds the final URL with its query string; load passes null params for types 1 and 2.
     */
    protected String buildQueryString(String url, Map<String, Object> params) {
        return UrlQueryHelper.getUrlWithQueryString(true, url, params);
    }

    public static void setErrorInterceptor(RetryPolicy interceptor){
        errorInterceptor = interceptor;
    }


    /**
     * Rebuilds the stored custom header data so it holds exactly the listed keys, keeping known
     * values and giving new keys an empty value: stored {a:1, b:2} with list [a, c] becomes {a:1,
     * c:""}. A null or empty list clears the setting. addHeaders sends only non-empty values, and
     * ResponseHandler fills values from matching response headers.
     */
    protected void setCustomHeaders(JSONArray customHeadersList) {
        if (customHeadersList != null && customHeadersList.length() > 0) {
            JSONObject customHeaderData = new JSONObject();
            JSONObject oldHeaderData = JsonUtils.parseJsonObject((String) ConfigFacade.get(SysConfigKey.CUSTOM_HEADER_DATA));

            for(int i = 0; i < customHeadersList.length(); ++i) {
                String currentKey = JsonUtils.getStringAt(i, customHeadersList);
                // Empty or missing entries in the list are skipped.
                if (!TextUtils.isEmpty(currentKey)) {
                    String currentValue = oldHeaderData.has(currentKey) ? JsonUtils.getStringValue(currentKey, oldHeaderData) : "";
                    JsonUtils.putValue(currentKey, currentValue, customHeaderData);
                }
            }

            ConfigFacade.set(SysConfigKey.CUSTOM_HEADER_DATA, customHeaderData.toString());
        } else {
            ConfigFacade.set(SysConfigKey.CUSTOM_HEADER_DATA, "");
        }

    }


    /**
     * Flattens URL plus query into a name: '?' is removed, '=' and '&' become '-', and the result
     * always ends in .html. Example: x.html?a=1 becomes x.htmla-1, which does not end in .html, so
     * .html turns into '-' giving x-a-1, then x-a-1.html.
     */
    protected String buildCacheFileName(String url, Map<String, Object> params) {
        String urlWithQueryString = UrlQueryHelper.getUrlWithQueryString(false, url, params);
        urlWithQueryString = urlWithQueryString.replace("?", "");
        urlWithQueryString = urlWithQueryString.replace("=", "-");
        urlWithQueryString = urlWithQueryString.replace("&", "-");
        if (!urlWithQueryString.endsWith(".html")) {
            urlWithQueryString = urlWithQueryString.replace(".html", "-");
            urlWithQueryString = urlWithQueryString + ".html";
        }

        return urlWithQueryString;
    }

    /**
     * Three outcomes: state 0 runs executeAsync; an unconfigured request that is already in
     * progress is dropped with no listener callback; otherwise a new call is built and sent.
     */
    protected void load(String path, int method, ResultListener2 listener) {
        // Stored before the state check, so the executeAsync path records the path too.
        this.requestPath = path;
        if (this.state == 0) {
            this.executeAsync(listener);
        } else if (!this.configured && this.inProgress) {
            // a request is already running
        } else {
            int requestMethod = this.getRequestType();
            // useCache is set for types 2, 4 and 5, which bypass the cache; types 1 and 3 may read it.
            // Any other value keeps the previous useCache.
            switch(requestMethod) {
                case 1:
                    this.useCache = false;
                    break;
                case 2:
                    this.useCache = true;
                    break;
                case 3:
                    this.useCache = false;
                    break;
                case 4:
                case 5:
                    this.useCache = true;
            }

            // Type 5 treats path as a full URL and passes it through standIn; other types prefix
            // the host for that type, so host H and path list give H/list.
            if (requestMethod == 5) {
                this.requestUrl = standIn(path);
            } else {
                this.requestUrl = String.format(Locale.CHINA, "%s/%s", this.getHostUrl(requestMethod), path);
            }

            // Marked in progress before the listener's onBefore; ResponseHandler clears it on
            // network completion or on failure.
            this.inProgress = true;
            if (listener != null) {
                listener.onBefore();
            }

            // fillParams supplies the main parameters; onRequestBuilt may add extras that skip the
            // file-name folding for types 1 and 2.
            Map<String, Object> params = new HashMap();
            this.fillParams(this.requestUrl, params);
            Map<String, Object> additionalParams = new HashMap();
            this.onRequestBuilt(this.requestUrl, additionalParams);
            ConcurrentHashMap<String, Object> queryParams = new ConcurrentHashMap();
            // Types 1 and 2 also carry the launcher area code when it is set, and mlang=th when
            // the language helper reports Thai.
            if (requestMethod == 1|| requestMethod == 2) {
                String areaCode = (String)ConfigFacade.get(SysConfigKey.USER_LAUNCHER_AREA);
                if (!TextUtils.isEmpty(areaCode)) {
                    queryParams.put("mareacode", areaCode);
                }

                if(LanguageHelper.isThai()) {
                    queryParams.put("mlang", "th");
                }
            }

            // Entries with a null key or value are skipped because ConcurrentHashMap rejects
            // nulls.
            Iterator entryIterator = params.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entryIterator.next();
                if ((entry).getKey() == null || entry.getValue() == null) {
                    continue;
                }
                queryParams.put(entry.getKey(), entry.getValue());
            }

            // Extra params are merged last, so they replace same-named entries from fillParams,
            // and are then cleared.
            if (this.extraParams != null) {
                queryParams.putAll(this.extraParams);
                this.extraParams = null;
            }

            // afterBuildParams sees the raw map from fillParams, nulls included; the map is
            // cleared right after.
            this.afterBuildParams(params);
            params.clear();
            ConcurrentHashMap<String, Object> finalQueryParams = queryParams;
            // Types 1 and 2 fold every query parameter into the path through buildCacheFileName
            // and send no query map; if the helper yields list?page=2, the path becomes
            // listpage-2.html.
            if (requestMethod == 1|| requestMethod== 2) {
                this.requestUrl = this.buildCacheFileName(this.requestUrl, queryParams);
                finalQueryParams = null;
            }

            // For other types finalQueryParams is the queryParams object itself, so these entries
            // also reach the ResponseHandler; for types 1 and 2 a fresh map carries only them.
            if (!additionalParams.isEmpty()) {
                if (finalQueryParams == null) {
                    finalQueryParams = new ConcurrentHashMap();
                }

                finalQueryParams.putAll(additionalParams);
            }
            // The resolved type goes in twice, as the base request type and as the handler's
            // requestType; path is the path as passed to load, which the handler uses in failure
            // handling.
            ResponseHandler reqCallback = new ResponseHandler(this,requestMethod,requestMethod, listener, path, queryParams, method);
            // The cache is read first (and written after) only for types 1 and 3, and only while no data is loaded.
            this.networkFirst = !this.useCache && this.isEmpty();
            reqCallback.setForceHttps(this.networkFirst);
            // Carries needsReset as read now; ResponseHandler uses it to clear existing data
            // before storing the response, even though onBefore clears needsReset once the call
            // starts.
            reqCallback.setCacheable(this.needsReset);
            reqCallback.setDataKind(this.dataKind);
            // Registers onMessage, which overwrites requestUrl with the message it receives.
            reqCallback.setMessageCallback(this);
            reqCallback.setPath(this.requestUrl);
            String finalUrl=this.buildQueryString(this.requestUrl, finalQueryParams);
            reqCallback.setUrl(finalUrl);
            reqCallback.setRetryCount(this.getRetryCount());
            // Headers are added after the URL is set because addHeaders captures the final URL as
            // cacheKey; onHeadersReceived then sees the complete header map.
            this.addHeaders(reqCallback);
            this.onHeadersReceived(reqCallback.getHeaders());
            Logger.log("buildRequestMethod=%s", method);
            if (finalQueryParams != null) {
                Logger.log("buildRequestParams=%s", finalQueryParams.toString());
            }

            Logger.log("buildRequestUrl=%s", this.requestUrl);
            Logger.log("buildRequestNeedReadCache=%s", reqCallback.isForceHttps());
            reqCallback.setInterceptors(this.listeners);
            // Cleared right before sending, so an isAsync call from an earlier request does not
            // cancel this one.
            this.cancelled = false;
            this.startRequest(this.requestUrl, finalQueryParams, method, reqCallback);
        }
    }

    /**
     * Keeps the handle so isAsync can cancel it; the cancelled check catches an isAsync call made
     * while createRequest was running.
     */
    protected void startRequest(String url, Map<String, Object> finalQueryParams, int method, BaseHttpRequest reqCallback) {
        this.currentRequest = this.createRequest(this.requestUrl, finalQueryParams, method, reqCallback);
        if (this.cancelled) {
            this.currentRequest.cancel(true);
        }
    }

    /**
     * Header order matters: agent headers and non-empty custom header data go in first, then
     * mauth/mauthcode, pauth, mareacode and finally the user's custom request headers, each later
     * put replacing an earlier header of the same name.
     */
    protected void addHeaders(BaseHttpRequest reqCallback) {
        if (this.isPreviewMode()) {
            reqCallback.addHeader("dmode", "editor");
        }
        this.getApiType();

        Map<String, String> headerParams = ServiceRegistry.getInstance().getHttpAgent().getHeaders();
        String customHeaderStr = (String)ConfigFacade.get(SysConfigKey.CUSTOM_HEADER_DATA);
        JSONObject customHeaderObj = JsonUtils.parseJsonObject(customHeaderStr);
        if (customHeaderObj != null && customHeaderObj.length() > 0) {
            Iterator<String> keyIterator = customHeaderObj.keys();

            while(keyIterator.hasNext()) {
                String currentKey = keyIterator.next();
                String currentValue = JsonUtils.getStringValue(currentKey, customHeaderObj);
                if (!TextUtils.isEmpty(currentKey) && !TextUtils.isEmpty(currentValue)) {
                    headerParams.put(currentKey, currentValue);
                }
            }
        }

        reqCallback.addHeaders(headerParams);
        String memberId = this.getMemberAuth();
        String authCode = this.getAuthCode();
        // Member auth is sent only when both the id and the code are non-empty.
        if (!TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(authCode)) {
            reqCallback.getHeaders().put("mauth", memberId);
            reqCallback.getHeaders().put("mauthcode", authCode);
        }

        String code = this.getPlatformAuth();
        if (!TextUtils.isEmpty(code)) {
            reqCallback.getHeaders().put("pauth", code);
        }

        String launcherAreaCode = (String)ConfigFacade.get(SysConfigKey.USER_LAUNCHER_AREA);
        if (!TextUtils.isEmpty(launcherAreaCode)) {
            reqCallback.getHeaders().put("mareacode", launcherAreaCode);
        }

        // User custom request headers go in last; a key whose value getString rejects is logged
        // and skipped.
        String customRequestHeaders = (String)ConfigFacade.get(SysConfigKey.USER_CUSTOM_REQUEST_HEADERS);
        if (!TextUtils.isEmpty(customRequestHeaders)) {
            JSONObject requestHeadersObj = JsonUtils.parseJsonObject(customRequestHeaders);
            if (requestHeadersObj.length() != 0) {
                Iterator<String> keyIterator = requestHeadersObj.keys();

                while(keyIterator.hasNext()) {
                    String currentKey =  keyIterator.next();

                    try {
                        String currentValue = requestHeadersObj.getString(currentKey);
                        reqCallback.getHeaders().put(currentKey, currentValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // cacheKey is taken after applyUniqueKey from the handler's final URL; updateCache later
        // reads and rewrites the cache entry under this key.
        reqCallback.applyUniqueKey();
        cacheKey = reqCallback.getUrl();

    }

    /**
     * Where the setting renvania.server is set (README: "Stand-ins"), an outside URL
     * scheme://host/path becomes ${renvania.server}/host/path.
     */
    private static String standIn(String url) {
        // The URL comes back unchanged when the property is unset, the URL is null, or it already
        // starts with the server; only a leading lowercase scheme is replaced.
        String server = System.getProperty("renvania.server");
        return server == null || url == null || url.startsWith(server) ? url : url.replaceFirst("^[a-z]+://", server + "/");
    }

    //从主机管理器获取主机地址
    protected synchronized String getHostUrl(int method) {
        return ServiceRegistry.getInstance().getServerHostManager().getHostAt(method);
    }

    /**
     * Replaces requestUrl with the received message; the next load rebuilds it.
     */
    @Override
    public void onMessage(String message) {
        this.requestUrl = message;
    }



    /**
     * Merges the given top-level keys into the cached JSON for cacheKey on a worker thread,
     * overwriting keys that exist. It does nothing before a load has set cacheKey or when no cache
     * entry exists. cacheKey is read when the task runs, so a load started in between changes
     * which entry is updated.
     */
    public void updateCache(final HashMap<String, Object> cacheData) {
        if (TextUtils.isEmpty(cacheKey))
            return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpCache cache = HttpCache.getInstance();
                String cacheStr = cache.read(cacheKey);
                if (TextUtils.isEmpty(cacheStr))
                    return;
                try{
                    JSONObject cacheJson = new JSONObject(cacheStr);
                    for (String key : cacheData.keySet()) {
                        cacheJson.put(key, cacheData.get(key));
                    }
                    HttpCache.getInstance().write(cacheKey, cacheJson.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Duplicates are kept; each load passes the whole list to its handler.
     */
    public void addListener(ErrorMapper dataListSource) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(dataListSource);

    }

    /**
     * With these defaults, responses are handled on the callback thread, cached responses are not
     * parsed (see ResponseHandler.onSuccess), and error details may be shown.
     */
    protected boolean shouldParseInBackground() { return false; }
    protected boolean shouldHandleFailure(){
        return false;
    }
    public boolean shouldShowErrorDetail(){
        return  true;
    }
    protected boolean isSecureRequest() {
        return false;
    }
    protected boolean isUdidRequest() {
        return false;
    }

    protected void onBeforeParse() {
    }

    /**
     * Work run by executeAsync when state is 0; the default does nothing.
     */
    protected void parseInBackground() throws JSONException {
    }

    /**
     * Parses the stored response on a worker thread when shouldParseInBackground is true; the
     * default returns null.
     */
    protected List parseList(JSONObject responseObject) {
        return null;
    }

    protected void onRequestBuilt(String builtUrl, Map additionalParams) {
    }

    protected void onListLoaded(List list) {
    }

    protected void onHeadersReceived(Map<String, String> headers){

    }


    /**
     * Answer that ResponseHandler.shouldRetry returns for a failed call; the default is true.
     */
    protected boolean shouldUseCache(int status, Map<String, String> headers, long errorParam) {
        return true;
    }


    /**
     * When true, ResponseHandler.onFailure queues status-0 failures for sync and stores a text
     * report for status 400.
     */
    protected boolean shouldReportError() {
        return false;
    }

    /**
     * When true, responses go whole to handleResponse, without the code/result envelope, unless
     * the error interceptor claims the code.
     */
    protected boolean isRetryable() { return  false;}
    /**
     * Fills the request parameters; load drops entries with null keys or values.
     */
    protected abstract void fillParams(String url, Map params);

    protected void afterBuildParams(Map<String, Object> params) {
    }

    protected abstract void handleResponse(JSONObject response);

    protected long getProvider() {
        return 0L;
    }

    /**
     * Type that picks the host, cache mode and query extras in load; values 1 to 5 are handled
     * distinctly, and any other value takes the host for that value with useCache unchanged.
     */
    protected abstract int getApiType();

    protected String getAuthCode() {
        return "";
    }

    protected String getPlatformAuth() {
        return "";
    }

    protected String getMemberAuth() {
        return "";
    }

}
