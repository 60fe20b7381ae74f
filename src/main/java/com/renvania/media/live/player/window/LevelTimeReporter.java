/*
 * Reports viewing time for the floating live window to the experience API once a minute while the
 * window is shown. scheduleReport arms a one-minute Handler message. Each tick sends 60 s plus any
 * seconds carried over from failed uploads, then re-arms itself. The SDKBaseObserver result
 * decides what is kept in SharedPreferences: success clears the carry-over, other nonzero failure
 * codes store the reported total, and code 98 stops reporting for the life of this object.
 * release() cancels the timers and any in-flight request.
 */
package com.renvania.media.live.player.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.renvania.framework.http.BaseObserver;
import com.renvania.framework.http.BaseResponse;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.SharedPreferencesUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class LevelTimeReporter {

    private static final int MSG_REPORT = 1;
    private static final int REPORT_INTERVAL_MS = 60000;
    private static final String PREF_LEVEL_TIME = "level_time";

    private boolean reportStopped = false;
    private Context context;
    private int spendSeconds = 0;
    private SDKBaseObserver uploadObserver;
    private SharedPreferences prefs;

    private String anchorUid;
    private String relateId;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * this object.
     */
    @SuppressLint("HandlerLeak")
    private Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPORT:
                    // Visitors, and a reporter whose observer was cleared by release, send nothing
                    // and only reset the counter; the timer is re-armed either way.
                    if (!LiveManager.getInstance().isVisitor() && uploadObserver != null) {
                        int lastLevelTime = prefs.getInt(PREF_LEVEL_TIME, 0);
                        // Example: an earlier failed upload saved 120, so this report sends 180
                        // seconds; with nothing saved it sends 60.
                        spendSeconds = REPORT_INTERVAL_MS / 1000 + lastLevelTime;

                        Map<String, String> reportMap = new HashMap<>();
                        reportMap.put("type", "2");
                        reportMap.put("spend", spendSeconds + "");
                        // The signature is an MD5 over the spend value, the type string and a
                        // fixed suffix, so the spend and type sent must match the values signed
                        // here.
                        String sign = spendSeconds + "2" +
                                "<SIGN_SALT>";
                        reportMap.put("sign", Md5Utils.md5(sign));
                        // The timestamp is in Unix seconds.
                        reportMap.put("time", System.currentTimeMillis() / 1000 + "");
                        reportMap.put("anchor_uid", anchorUid);
                        reportMap.put("relate_id", relateId);
                        reportMap.put("source", "1");

                        subscribeRequest(LiveManager.getInstance().getApiService().uploadExperience(reportMap), uploadObserver);
                    } else {
                        spendSeconds = 0;
                    }

                    // scheduleReport returns early when the window is hidden or reporting was
                    // stopped, which ends the cycle.
                    scheduleReport();

                    break;
            }
        }
    };

    public LevelTimeReporter(Context context, String anchorUid, String relateId) {
        this.context = context;
        this.prefs = SharedPreferencesUtil.getSDKSharedPreferences(this.context);
        createObserver();
        this.anchorUid = anchorUid;
        this.relateId = relateId;
    }

    private void createObserver() {
        uploadObserver = new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Removing the pending tick keeps the one already armed from firing after
                // reporting stops.
                if (code == 98) {
                    // code = 98 时停止上报
                    reportStopped = true;
                    reportHandler.removeMessages(MSG_REPORT);
                } else if (code != 0) {
                    // 保存本次时长，下次在此基础值上继续累加
                    prefs.edit().putInt(PREF_LEVEL_TIME, spendSeconds).apply();
                }
            }

            @Override
            protected void onSuccess() {
                // Clearing the carry-over means the next tick reports a plain 60 seconds.
                prefs.edit().putInt(PREF_LEVEL_TIME, 0).apply();
            }
        };
    }


    public void scheduleReport() {
        if (!LiveWindowManager.getInstance().isWindowShow() || reportStopped) {
            return;
        }
        // Removing first keeps at most one tick pending, so repeated calls do not stack reports.
        reportHandler.removeMessages(MSG_REPORT);
        reportHandler.sendEmptyMessageDelayed(MSG_REPORT, REPORT_INTERVAL_MS);
    }

    public void cancelReport() {
        reportHandler.removeMessages(MSG_REPORT);
    }


    public final void subscribeRequest(Observable<BaseResponse> request, BaseObserver observer) {
        // Network work runs on the IO scheduler, while the observer's callbacks, which touch prefs
        // and the handler, run on the main thread.
        request.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void release() {
        reportHandler.removeCallbacksAndMessages(null);
        // Disposing keeps an in-flight request from calling back after release, and clearing the
        // observer makes any later tick skip the upload.
        if (uploadObserver != null && uploadObserver.getDisposable() != null && !uploadObserver.getDisposable().isDisposed()) {
            uploadObserver.getDisposable().dispose();
        }
        uploadObserver = null;
    }


}
