/*
 * Sends praise requests for videos and feed posts and checks praise state. Each request type uses
 * its own data provider, whose callback turns the response into a listener call. A response code
 * of 100 counts as success. Listeners are fields read only when a response arrives, so a listener
 * set after a request is still called, and a null listener drops the result. Results from
 * checkPraise go to the add listener, while results from addPraise and feedPraise go to the
 * listener set by setCheckListener or setPraiseListener, which both write the same field.
 */
package com.m4399.renvania.manager;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.video2.PriseStatusDataProvider;
import com.m4399.renvania.util.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class PraiseManager {

    /**
     * Each provider serves one request type, so the code and message read in its callback belong
     * to that request.
     */
    private GenericDataProvider addProvider;
    private GenericDataProvider checkProvider;
    private GenericDataProvider feedProvider;
    private PriseStatusDataProvider multiCheckProvider;

    private PraiseCheckListener checkListener;
    private PraiseAddListener addListener;
    private PraiseListListener listListener;

    public PraiseManager() {
        initProviders();
    }

    private void initProviders() {
        checkProvider = new GenericDataProvider(ApiType.Dynamic);
        addProvider = new GenericDataProvider(ApiType.Dynamic);
        feedProvider = new GenericDataProvider(ApiType.Dynamic);

        checkProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // The check response is reduced to a boolean, true only for code 100; check errors
                // produce no listener call.
                if (addListener != null)
                    addListener.onAddResult(checkProvider.getCode() == 100);
            }

            @Override
            public void onError(Throwable e, String rawData, ResponseStatus detailStatus, JSONObject rawJson) {

            }
        });

        addProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (checkListener != null) {
                    // Code 100 gives (true, null); any other code gives (false, server message).
                    if (addProvider.getCode() == 100) {
                        checkListener.onPraiseResult(true, null);
                    } else {
                        checkListener.onPraiseResult(false, addProvider.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e, String rawData, ResponseStatus detailStatus, JSONObject rawJson) {
                // On error the raw response data is passed as the message, so it may be null or
                // unformatted.
                if (checkListener != null)
                    checkListener.onPraiseResult(false, rawData);
            }
        });

        feedProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (checkListener != null) {
                    if (feedProvider.getCode() == 100) {
                        checkListener.onPraiseResult(true, null);
                    } else {
                        checkListener.onPraiseResult(false, feedProvider.getMessage());
                    }
                }
            }

            // Errors are reported to the check listener as a failed praise.
            @Override
            public void onError(Throwable e, String rawData, ResponseStatus detailStatus, JSONObject rawJson) {
                if (checkListener != null)
                    checkListener.onPraiseResult(false, rawData);
            }
        });

        multiCheckProvider = new PriseStatusDataProvider();
        multiCheckProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {

                // hasData decides between delivering the map and reporting failure; either call is
                // skipped when no listener is set.
                if (multiCheckProvider.hasData()) {
                    if (listListener != null)
                        listListener.onListLoaded(multiCheckProvider.getPriseMap());
                } else if (listListener != null)
                    listListener.onListFailed();
            }

            @Override
            public void onError(Throwable throwable, String rawData, ResponseStatus detailStatus, JSONObject rawJson) {
                if (listListener != null)
                    listListener.onListFailed();
            }
        });
    }

    /**
     * 增加一条点赞
     */
    public void addPraise(int videoId) {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        // The device id is sent as "ypsafe" with add and feed requests, but not with check
        // requests.
        params.put("ypsafe", AppConfig.getDeviceId());
        addProvider.request("prise-add.html", 0, params);
    }

    /**
     * 检测是否已经对视频点赞
     *
     * @param videoId 视频Id
     */
    public void checkPraise(int videoId) {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        // The response is delivered through checkProvider's callback to the add listener.
        checkProvider.request("prise-check.html", 0, params);
    }

    /**
     * 增加动态点赞
     */
    public void feedPraise(int fid) {
        RequestParams params = new RequestParams();
        params.put("fid", fid);
        params.put("ypsafe", AppConfig.getDeviceId());
        feedProvider.request("prise-feed.html", 0, params);
    }


    /**
     * 检测多个视频
     */
    public void checkPraises(String listText) {
        RequestParams params = new RequestParams();
        // listText is sent unchanged as a single parameter, so the caller sets the id list format.
        params.put("videoIds", listText);
        multiCheckProvider.request("prise-multiCheck.html", 0, params);
    }

    public void setListListener(PraiseListListener listener) {
        listListener = listener;
    }

    public void setAddListener(PraiseAddListener listener) {
        addListener = listener;
    }

    public void setCheckListener(PraiseCheckListener listener) {
        checkListener = listener;
    }

    /**
     * Writes the same field as setCheckListener, so whichever is called last wins.
     */
    public void setPraiseListener(PraiseCheckListener listener) {
        checkListener = listener;
    }

    /**
     * 给视频点赞
     */
    public void praise(int videoId) {
        // Only delegates to addPraise, so its result goes to the check listener.
        addPraise(videoId);
    }

    public interface PraiseListListener {
        /**
         * Receives the map built by PriseStatusDataProvider from the multi-check response.
         */
        void onListLoaded(HashMap<String, String> praises);

        void onListFailed();
    }

    public interface PraiseAddListener {
        void onAddResult(boolean status);
    }


    public interface PraiseCheckListener {

        /**
         * error is null on success; otherwise it holds the server message or the raw error data.
         */
        void onPraiseResult(boolean status, String error);

    }
}
