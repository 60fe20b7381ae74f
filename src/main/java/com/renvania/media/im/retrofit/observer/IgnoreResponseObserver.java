/*
 * Ignores the content of successful responses and only passes failures on to the base class's
 * onFailure.
 */
package com.renvania.media.im.retrofit.observer;

import com.renvania.media.im.retrofit.SDKBaseObserver;

/**
 * 不处理 Response，只处理返回失败的情况
 */
public class IgnoreResponseObserver extends SDKBaseObserver {
    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String failMsg) {
        super.onFailure(code, failMsg);
    }

}
