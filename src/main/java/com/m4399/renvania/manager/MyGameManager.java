/*
 * Sends four server requests: whether a game is in the user's game list, adding it, removing it,
 * and a subscription check. Each request has its own data provider and result listener. The
 * constructor builds every provider and its callback once. The public methods only fill parameters
 * and fire a request, and the later callback reads the provider's response code and calls the
 * matching listener field. Listeners are read when the response arrives, so the right setter must
 * run before then. cancelRss posts through the remove provider, so its outcome also reaches
 * removeGameListener.
 */
package com.m4399.renvania.manager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.renvania.framework.util.ToastUtil;

import org.json.JSONObject;

/**
 * 我的游戏管理类，用于处理检查游戏是否为我的游戏，以及添加移出我的游戏操作等
 */
public class MyGameManager {
    private Context context;

    private GenericDataProvider checkGameClient;
    private GenericDataProvider addGameClient;
    private GenericDataProvider removeGameClient;
    private GenericDataProvider rssCheckClient;

    private CheckGameListener checkGameListener;
    private AddGameListener addGameListener;
    private RemoveGameListener removeGameListener;
    private RssCheckListener rssCheckListener;

    public MyGameManager(Context context) {
        this.context = context;
        initRequests();
    }

    /**
     * 初始化请求
     */
    private void initRequests() {
        // 检查游戏是否为我的游戏的请求
        checkGameClient = new GenericDataProvider(ApiType.Dynamic);
        checkGameClient.setShowErrorToast(false);
        checkGameClient.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject headers) {
                // checkGameListener must already be set here, since it is read when the response
                // arrives rather than when checkMyGame runs.
                checkGameListener.onCheckFailed();
            }

            @Override
            public void onSuccess() {
                // Maps the response code to a result: 100 reports the game as not in the list, 99
                // as in it, and any other code is treated as a failed check, the same as onError.
                if (checkGameClient.getCode() == 100) {
                    checkGameListener.onCheckResult(false);
                } else if (checkGameClient.getCode() == 99) {
                    checkGameListener.onCheckResult(true);
                } else {
                    checkGameListener.onCheckFailed();
                }
            }

            @Override
            public void onBefore() {

            }
        });

        // 添加至我的游戏的请求
        addGameClient = new GenericDataProvider(ApiType.Dynamic);
        addGameClient.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject headers) {

            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as added. Any other code shows the server's message as a
                // toast and does not call the listener, and onError notifies nobody.
                if (addGameClient.getCode() == 100) {
                    addGameListener.onSuccess();
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), addGameClient.getMessage());
                }
            }

            @Override
            public void onBefore() {

            }
        });

        // 从我的游戏移除的请求
        removeGameClient = new GenericDataProvider(ApiType.Dynamic);
        removeGameClient.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject headers) {

            }

            @Override
            public void onSuccess() {
                // Same rule as adding, but a non-100 code shows a fixed string resource instead of
                // the server message. Replies to cancelRss also land here because that method uses
                // this provider.
                if (removeGameClient.getCode() == 100) {
                    removeGameListener.onSuccess();
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                }
            }

            @Override
            public void onBefore() {

            }
        });

        // 检查订阅的请求
        rssCheckClient = new GenericDataProvider(ApiType.Dynamic);
        rssCheckClient.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject headers) {
                rssCheckListener.onError();
            }

            @Override
            public void onBefore() {
                // Only this callback forwards onBefore to a listener; the other three leave it
                // empty.
                rssCheckListener.onBefore();
            }

            @Override
            public void onSuccess() {
                // Every successful response becomes a boolean, true only for code 100, so other
                // codes reach the listener as false rather than through onError.
                rssCheckListener.onRssCheckResult(rssCheckClient.getCode() == 100);
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 检查游戏是否为我的游戏
     * 
     * @param gameId
     */
    public void checkMyGame(int gameId) {
        RequestParams params = new RequestParams();
        params.put("game_id", gameId);
        // The id is sent as an int under key game_id; addMyGame sends the same key with a String
        // id.
        checkGameClient.request("game-checkMyGame.html", 0, params);
    }

    public void addMyGame(String gameId) {
        RequestParams params = new RequestParams();
        params.put("game_id", gameId);
        addGameClient.request("game-addMyGame.html", 0, params);
    }

    /**
     * 从我的游戏中移除游戏
     * 
     * @param gameId
     */
    public void removeMyGame(int gameId) {
        RequestParams params = new RequestParams();
        params.put("game_id", gameId);
        removeGameClient.request("game-rmMyGame.html", 0, params);
    }

    /**
     * 检查订阅
     */
    public void checkRss() {
        // No parameters are sent; the result goes to rssCheckListener.
        rssCheckClient.request("rss-check.html", 0, null);
    }

    /**
     * 设置游戏是否是我的游戏的检查监听
     * 
     * @param listener
     */
    public void setCheckGameListener(CheckGameListener listener) {
        checkGameListener = listener;
    }

    /**
     * 设置成功添加至我的游戏的监听
     * 
     * @param listener
     */
    public void setAddGameListener(AddGameListener listener) {
        addGameListener = listener;
    }

    public void cancelRss(int gameId) {
        RequestParams params = new RequestParams();
        // The id goes under key gameId rather than game_id. Because the request uses
        // removeGameClient, a code-100 reply calls removeGameListener.onSuccess and any other code
        // shows the network-anomaly toast.
        params.put("gameId", gameId);
        removeGameClient.request("rss-cancel.html", 0, params);
    }

    /**
     * 设置成功从我的游戏中移除的监听
     * 
     * @param listener
     */
    public void setRemoveGameListener(RemoveGameListener listener) {
        removeGameListener = listener;
    }

    /**
     * 设置检查订阅的监听
     * 
     * @param listener
     */
    public void setRssCheckListener(RssCheckListener listener) {
        rssCheckListener = listener;
    }

    /**
     * Only forwards to setContext.
     */
    public void setActivity(Context context) {
        setContext(context);
    }

    public void setOnCheckListener(final OnCheckListener listener) {
        // Wraps the OnCheckListener in a CheckGameListener, so onCheckResult becomes onChecked
        // with the same boolean and onCheckFailed becomes onError. This replaces any listener set
        // earlier through setCheckGameListener.
        setCheckGameListener(new CheckGameListener() {
            @Override
            public void onCheckResult(boolean isMyGame) {
                listener.onChecked(isMyGame);
            }

            @Override
            public void onCheckFailed() {
                listener.onError();
            }
        });
    }

    /**
     * OnAddListener extends AddGameListener, so the listener is stored directly with no wrapper;
     * setOnRemoveListener does the same for removal.
     */
    public void setOnAddListener(OnAddListener listener) {
        setAddGameListener(listener);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        setRemoveGameListener(listener);
    }

    public interface OnCheckListener {
        void onChecked(boolean checked);

        void onError();
    }

    public interface OnAddListener extends AddGameListener {
    }

    public interface OnRemoveListener extends RemoveGameListener {
    }

    public interface CheckGameListener {
        public void onCheckResult(boolean isMyGame);

        public void onCheckFailed();
    }

    public interface RssCheckListener {
        public void onRssCheckResult(boolean isSuccess);

        public void onError();

        public void onBefore();
    }

    public interface AddGameListener {
        public void onSuccess();
    }

    public interface RemoveGameListener {
        public void onSuccess();
    }
}
