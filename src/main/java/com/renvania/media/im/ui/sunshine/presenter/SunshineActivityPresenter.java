/*
 * Sends a single GET to the tvReward-sunshineBoom.html endpoint with the LiveManager auth headers
 * and drives LiveSunshineDialogFragment from the reply. The dialog shows loading when the request
 * starts. A server code of 100 gives a success toast and countDown(), while any other code or a
 * network or JSON failure gives a toast and hides the loading view.
 */
package com.renvania.media.im.ui.sunshine.presenter;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.ui.sunshine.LiveSunshineDialogFragment;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.AppUtil;
import com.renvania.media.library.util.ToastUtil;

public class SunshineActivityPresenter {

    private Context context;
    private LiveSunshineDialogFragment dialogFragment;
    private AsyncHttpClient client;
    private AsyncHttpResponseHandler handler;

    public SunshineActivityPresenter(Context context, LiveSunshineDialogFragment fragment) {
        this.context = context;
        this.dialogFragment = fragment;

        client = new AsyncHttpClient();
        client.setUserAgent(AppUtil.getUA(context));

        // parseResponseData is not overridden, so only code and message from the reply are used
        // and any result is ignored.
        handler = new IJsonHttpResponseHandler() {

            @Override
            public void onStart() {
                dialogFragment.showLoading();
            }

            @Override
            public void onSuccess() {
                // On success the loading view is not hidden here; countDown() takes over the
                // dialog.
                if (code == 100) {
                    //送出成功
                    ToastUtil.show(context, "已成功送出");
                    dialogFragment.countDown();
                } else {
                    ToastUtil.show(context, message);
                    //送出失败
                    dialogFragment.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                dialogFragment.hideLoading();
                //服务器异常
                ToastUtil.show(context, "请求失败，请重试");
            }
        };
    }

    public void send() {
        client.addHeader("MAUTH", LiveManager.getInstance().getMAuth());
        client.addHeader("MAUTHCODE", LiveManager.getInstance().getMAuthCode());
        // No request parameters are sent; the server works from the auth headers alone.
        client.get(LiveManager.getInstance().getUrl() + "tvReward-sunshineBoom.html", null, handler);
    }
}
