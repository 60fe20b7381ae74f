/*
 * Tracks how long a live stream is watched. start schedules a heartbeat every 60 seconds. For a
 * logged-in user with live info set, each heartbeat adds 60 to the accumulated seconds, sends them
 * in a signed request and reschedules itself. Server code 100 resets the accumulated seconds, and
 * code 98 stops further scheduling for the life of this object. stop cancels the heartbeat, clears
 * the seconds and sends the session length in seconds to analytics.
 */
package com.m4399.renvania.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.entity.LiveInfo;

import org.json.JSONObject;

public class WatchDurationReporter {

    private static final int MSG_HEARTBEAT = 1;
    private static final int HEARTBEAT_SECONDS = 60;

    private boolean watching;
    /**
     * Set only by server code 98; nothing in this class clears it, so after that start only
     * records the session start.
     */
    private boolean stopped;
    private int spendSeconds = 0;
    private long startTime;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this object.
     */
    @SuppressLint("HandlerLeak")
    private Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HEARTBEAT) {
                if (liveInfo == null || apiClient == null || !LoginManager.isLoggedIn()) {
                    // Without live info or login, the accumulated time is discarded rather than
                    // kept for later.
                    spendSeconds = 0;
                } else {
                    // Example: two heartbeats without a code 100 reply send spend 60, then 120.
                    spendSeconds += HEARTBEAT_SECONDS;

                    RequestParams params = new RequestParams();
                    params.put("type", "2");
                    params.put("spend", spendSeconds);
                    // The signature is the MD5 of the spend value, the type 2 and a constant
                    // string, joined in that order.
                    params.put("sign", Md5Utils.md5(spendSeconds + "2" + "YOUR_SIGN_SALT"));
                    params.put("time", "" + (System.currentTimeMillis() / 1000));
                    params.put("anchor_uid", liveInfo.getUid());
                    params.put("relate_id", liveInfo.getPushId());
                    params.put("source", 2);
                    apiClient.request("level.html", 1, params);
                }

                // Rescheduling through start keeps the loop going; start returns early once
                // stopped is set.
                start();
            }
        }
    };

    private LiveInfo liveInfo;
    private GenericDataProvider apiClient;
    private Context context;

    public WatchDurationReporter(Context context) {
        this.context = context;
        setupApi();
    }

    private void setupApi() {
        apiClient = new GenericDataProvider(ApiType.Dynamic);
        apiClient.setShowErrorToast(false);
        apiClient.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isContextDestroyed(context)) {
                    return;
                }

                // After code 100 the next report counts from 60 again.
                if (apiClient.getCode() == 100) {
                    spendSeconds = 0;
                } else if (apiClient.getCode() == 98) {
                    stopped = true;
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject response) {

            }
        });
    }

    public void stop() {
        if (watching) {
            // Example: stopping 90.5 seconds after the first start reports 90; under one second
            // reports nothing.
            int durationSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            if (durationSeconds > 0) {
                AnalyticsUtil.trackEventWithValue("find_live_play", durationSeconds);
            }
            watching = false;
        }

        spendSeconds = 0;
        heartbeatHandler.removeCallbacksAndMessages(null);
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void start() {
        // startTime is kept across repeated start calls, so the analytics duration covers the
        // whole session from the first start until stop.
        if (!watching) {
            startTime = System.currentTimeMillis();
            watching = true;
        }

        if (stopped) {
            return;
        }

        // Removing first keeps a single pending heartbeat, so calling start twice does not double
        // the rate.
        heartbeatHandler.removeMessages(MSG_HEARTBEAT);
        heartbeatHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, HEARTBEAT_SECONDS * 1000);
    }
}
