/*
 * Sends mute and unmute requests for a user to the API service, and caches the mute settings. A
 * lazily created singleton holds one ForbidInfoObserver. getForbidSetting() fills that observer
 * from the server, and getForbidSetting(int) reads its anchor or manager lists. forbidUser and
 * cancelForbidUser each build a form map and run the request on the io scheduler, with callbacks
 * on the Android main thread. Each shows a toast for the outcome and, only on success, posts a
 * ForbidEvent to the default EventBus; both requests branch the same way on failure codes.
 */
package com.renvania.media.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.ForbidInfo;
import com.renvania.media.im.event.ForbidEvent;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.ForbidInfoObserver;
import com.renvania.media.im.util.YPBindUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 禁言
 *
 */
public class ForbidManager {

    private static ForbidManager sharedInstance;

    /**
     * The first call creates the instance and later calls return the same one, so the observer and
     * whatever settings it has loaded are shared by every caller for the life of the process.
     */
    public static ForbidManager getInstance() {
        if (sharedInstance == null) {
            synchronized (ForbidManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new ForbidManager();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * forbidUser sends its type argument unchanged as the ban_type field, so passing
     * FORBID_TYPE_DAY sends ban_type "2".
     */
    public static final int FORBID_TYPE_HOUR = 1;

    public static final int FORBID_TYPE_DAY = 2;

    public static final int FORBID_TYPE_WEEK = 3;

    public static final int FORBID_TYPE_FOREVER = 4;

    /**
     * Shared by every getForbidSetting() call: it receives the settings response and also stores
     * the lists that getForbidSetting(int) returns.
     */
    private ForbidInfoObserver forbidInfoObserver;

    private ForbidManager() {
        forbidInfoObserver = new ForbidInfoObserver();
    }

    public void getForbidSetting() {
        // Once the observer reports a successful load, no further request is sent; until then,
        // each call sends a new request to the same observer.
        if (forbidInfoObserver.isLoadDataSuccess()) {
            return;
        }
        LiveManager.getInstance()
                .getApiService()
                .getForbidInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbidInfoObserver);
    }

    public void forbidUser(Context context, String uid, int type) {
        // Passing a null channelId makes the request carry from "1" and no room_id.
        forbidUser(context, uid, null, type);
    }

    public void cancelForbidUser(Context context, String uid) {
        // Passing a null channelId makes the request carry from "1" and no room_id.
        cancelForbidUser(context, uid, null);
    }

    public void cancelForbidUser(Context context, String uid, String channelId) {
        // The event is built before the request so that the success callback posts the same uid
        // and channelId that were sent.
        final ForbidEvent event = new ForbidEvent(ForbidEvent.TYPE_FREEDOM, uid, channelId);
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("ban_uid", uid);
        // An empty or null channelId sends from "1" with no room_id; otherwise the request sends
        // from "2" plus room_id, so channelId "888" gives from=2 and room_id=888.
        if (TextUtils.isEmpty(channelId)) {
            requestMap.put("from", "1");
        } else {
            requestMap.put("from", "2");
            requestMap.put("room_id", channelId);
        }
        requestMap.put("apkName", LiveManager.getInstance().getPackageName());//包名
        LiveManager.getInstance()
                .getApiService()
                .cancelForbidUser(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SDKBaseObserver() {

                    @Override
                    protected void onSuccess() {
                        if (LiveManager.getInstance().getApplicationContext() != null) {
                            ToastUtil.showToast(
                                    LiveManager.getInstance().getApplicationContext()
                                    , LiveManager.getInstance().getApplicationContext()
                                            .getString(R.string.ypsdk_already_freedom)
                            );
                        }
                        // The event is posted even when the toast is skipped because there is no
                        // application context, so listeners still learn that the user was unmuted.
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // Base handling runs first. The rest is skipped when the caller's context
                        // is destroyed or there is no application context, because every branch
                        // below needs one of them.
                        super.onFailure(code, msg);
                        if (ActivityUtil.isContextDestroyed(context)
                                || LiveManager.getInstance().getApplicationContext() == null) {
                            return;
                        }
                        // Code 123 hands the caller's context, the message and the raw response to
                        // YPBindUtil.parseResponseToBind. Other non-negative codes show the
                        // server's msg as a toast, and negative codes show the local freedom error
                        // string.
                        if (code == 123) {
                            YPBindUtil.parseResponseToBind(context, msg, getResponse());
                        } else if (code >= 0) {
                            ToastUtil.showToast(LiveManager.getInstance().getApplicationContext(), msg);
                        } else {
                            ToastUtil.showToast(
                                    LiveManager.getInstance().getApplicationContext()
                                    , LiveManager.getInstance().getApplicationContext()
                                            .getString(R.string.ypsdk_freedom_error)
                            );
                        }
                    }
                });
    }

    /**
     * Builds the same form as cancelForbidUser, plus ban_type holding type as a decimal string.
     */
    public void forbidUser(Context context, String uid, String channelId, final int type) {
        final ForbidEvent event = new ForbidEvent(ForbidEvent.TYPE_FORBID, uid, channelId);
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("ban_uid", uid);
        requestMap.put("ban_type", String.valueOf(type));
        if (TextUtils.isEmpty(channelId)) {
            requestMap.put("from", "1");
        } else {
            requestMap.put("from", "2");
            requestMap.put("room_id", channelId);
        }
        requestMap.put("apkName", LiveManager.getInstance().getPackageName());//包名
        LiveManager.getInstance()
                .getApiService()
                .forbidUser(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SDKBaseObserver() {

                    @Override
                    protected void onSuccess() {
                        if (LiveManager.getInstance().getApplicationContext() != null) {
                            ToastUtil.showToast(
                                    LiveManager.getInstance().getApplicationContext()
                                    , LiveManager.getInstance().getApplicationContext()
                                            .getString(R.string.ypsdk_forbid_success)
                            );
                        }
                        // The event is posted after the optional toast and regardless of whether
                        // the toast was shown.
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if (ActivityUtil.isContextDestroyed(context)
                                || LiveManager.getInstance().getApplicationContext() == null) {
                            return;
                        }
                        // Uses the same three failure branches as cancelForbidUser, but shows the
                        // forbid error string for negative codes.
                        if (code == 123) {
                            YPBindUtil.parseResponseToBind(context, msg, getResponse());
                        } else if (code >= 0) {
                            ToastUtil.showToast(LiveManager.getInstance().getApplicationContext(), msg);
                        } else {
                            ToastUtil.showToast(
                                    LiveManager.getInstance().getApplicationContext()
                                    , LiveManager.getInstance().getApplicationContext()
                                            .getString(R.string.ypsdk_forbid_error)
                            );
                        }
                    }
                });
    }

    public List<ForbidInfo> getForbidSetting(int type) {
        // A type of 1 or 2 returns the observer's anchor list, and any other value returns its
        // manager list. The contents depend on whether getForbidSetting() has loaded the settings
        // yet.
        if (type == 1
                || type == 2) {
            return forbidInfoObserver.getAnchorForbidInfos();
        } else {
            return forbidInfoObserver.getManagerForbidInfos();
        }
    }
}
