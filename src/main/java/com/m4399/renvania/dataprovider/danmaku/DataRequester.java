package com.m4399.renvania.dataprovider.danmaku;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.play.DanmakuSendProvider;

/**
 * Sends a danmaku under the name the LeTV skin uses; DanmakuSendProvider does the work. A host set
 * here goes before the page name; without one the app API's host is used.
 */
public class DataRequester extends DanmakuSendProvider {
    private String host;

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public void request(String url, int mode, RequestParams params) {
        super.request(TextUtils.isEmpty(host) ? url : host + url, mode, params);
    }
}
