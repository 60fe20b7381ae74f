/*
 * Lazily created singleton that fetches standby IM servers through LiveManager's API service,
 * keeps the server a caller selects, and uploads connection logs. requestServerInfo stores the
 * caller's listener and subscribes one shared IMServerObserver, with the request on an io thread
 * and callbacks on the main thread. The observer replaces its cached list when it parses a
 * response. It then reports to the current listener: onSuccess gets the non-empty list, and an
 * empty list or a failure gets onFailure. initLogParams must run before uploadLog, which adds
 * per-call entries to the same map.
 */
package com.renvania.media.im.chat;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.framework.util.AppUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.ServerInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.library.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
  IM服务器管理类
 */

public class IMServerManager {

    /**
     * Set by getInstance and never reset; release clears only the listener.
     */
    private static IMServerManager instance;

    private static final String TAG = IMServerManager.class.getSimpleName();

    /**
     * Null until initLogParams runs. uploadLog writes into this one map, so each upload's url,
     * name, msg and network entries overwrite the previous call's, while the four base entries
     * stay.
     */
    private Map<String, String> logParams;

    /**
     * One observer serves every request, so its server list is shared state. getServerInfoList
     * hands out that same list object, and the next response clears and refills it.
     */
    private IMServerObserver observer = new IMServerObserver();
    private ServerInfo selectedServer;
    /**
     * Replaced by each requestServerInfo call and set to null by release, so only the latest
     * caller receives results.
     */
    private OnRequestServerInfoListener listener;

    public interface OnRequestServerInfoListener {
        void onSuccess(List<ServerInfo> result);

        void onFailure();
    }

    private IMServerManager() {

    }

    public static IMServerManager getInstance() {
        if (instance == null) {
            synchronized (IMServerManager.class) {
                if (instance == null) {
                    instance = new IMServerManager();
                }
            }
        }

        return instance;
    }

    public ServerInfo getSelectedServer() {
        return selectedServer;
    }

    /**
     * Returns the observer's live list, not a copy; it is empty until a response has been parsed.
     */
    public List<ServerInfo> getServerInfoList() {
        return observer.getServers();
    }

    /**
     * Calling this again discards any url, name, msg and network entries from an earlier upload.
     * The device entry joins model and OS release; for example, model X on release 10 gives
     * "X_10".
     */
    public void initLogParams(Context context) {
        logParams = new HashMap();
        logParams.put("uid", LiveManager.getInstance().getUid());
        logParams.put("device", Build.MODEL + "_" + Build.VERSION.RELEASE);
        logParams.put("ver", AppUtil.getVersionString(context));
        logParams.put("apkName", context.getPackageName());
    }

    public void release() {
        listener = null;
    }

    /**
     * The listener is stored before subscribing, so the observer can find it when the response
     * arrives.
     */
    public void requestServerInfo(OnRequestServerInfoListener listener) {
        this.listener = listener;
        LiveManager.getInstance()
                .getApiService()
                .getStandbyIMServer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The server must be non-null, because the log line calls its getters.
     */
    public void setSelectedServer(ServerInfo server) {
        selectedServer = server;
        LogUtil.i(TAG, "selected standby server : " + server.getName() + "  " + server.getUrl());
    }

    /**
     * Runs with no observeOn, and both callbacks are empty, so the caller never learns whether the
     * upload worked. The log line runs right after the request starts, not after it ends.
     */
    public void uploadLog(String name, String url, String msg, String network) {
        logParams.put("url", url);
        logParams.put("name", name);
        logParams.put("msg", msg);
        logParams.put("network", network);
        LiveManager.getInstance()
                .getApiService()
                .uploadConnectLog(logParams)
                .subscribeOn(Schedulers.io())
                .subscribe(new SDKBaseObserver() {
                    @Override
                    protected void onSuccess() {

                    }

                    @Override
                    protected void onFailure(int code, String message) {

                    }
                });

        LogUtil.i(TAG, "upload log : " + logParams.toString());

    }

    class IMServerObserver extends SDKBaseObserver {

        /**
         * Gson needs this Type token to build ServerInfo elements, because a plain List class
         * would not carry the element type.
         */
        Type listType = new TypeToken<ArrayList<ServerInfo>>() {
        }.getType();
        List<ServerInfo> servers;

        IMServerObserver() {
            servers = new ArrayList<>();
        }

        List<ServerInfo> getServers() {
            return servers;
        }

        @Override
        protected void parseResponseData(JsonArray obj) throws JsonParseException {
            // Clearing first makes a new response replace the old list rather than add to it. If
            // fromJson throws, the list is left empty.
            servers.clear();
            List<ServerInfo> result = mGson.fromJson(obj, listType);
            servers.addAll(result);
        }

        @Override
        protected void onSuccess() {
            // An empty list counts as failure, so onSuccess always receives at least one server.
            // With no listener set, the result is only kept in servers.
            if (listener != null) {
                if (servers.size() > 0) {
                    listener.onSuccess(servers);
                } else {
                    listener.onFailure();
                }
            }
        }

        @Override
        protected void onFailure(int code, String message) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }
}
