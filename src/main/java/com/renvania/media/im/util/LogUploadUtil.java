package com.renvania.media.im.util;

import android.content.Context;

import com.renvania.framework.http.BaseResponse;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a live room's chat connection to the live API: how long a connect took
 * (tvLog-time.html) and why a connection dropped (tvLog-net.html). The answers are not read.
 */
public class LogUploadUtil {

    private final Context context;
    private final int pushId;

    public LogUploadUtil(Context context, int pushId) {
        this.context = context.getApplicationContext();
        this.pushId = pushId;
    }

    /**
     * @param openTime  ms from the start of the connect to the open socket
     * @param totalTime ms from the start of the connect to the joined room
     */
    public void uploadIMConnectTime(long openTime, long totalTime) {
        Map<String, String> params = baseParams();
        params.put("open_time", String.valueOf(openTime));
        params.put("total_time", String.valueOf(totalTime));
        upload(LiveManager.getInstance().getApiService().logIMConnectTime(params));
    }

    public void onIMDisconnect(String message) {
        Map<String, String> params = baseParams();
        params.put("msg", message);
        upload(LiveManager.getInstance().getApiService().logIMDisconnect(params));
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("push_id", String.valueOf(pushId));
        params.put("uid", LiveManager.getInstance().getUid());
        params.put("network", NetworkUtils.getNetworkTypeName(context));
        return params;
    }

    private void upload(Observable<BaseResponse> request) {
        request.subscribeOn(Schedulers.io()).subscribe(new SDKBaseObserver() {
            @Override
            protected void onSuccess() {
            }
        });
    }
}
