/*
 * After a successful login-style response, passes the mAuth values read by the parent observer to
 * LiveManager's refreshAuthInfo; on failure it only logs the code and message.
 */
package com.renvania.media.im.retrofit.observer;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.util.LogUtil;

public class RefreshMAuthObserver extends LoginYPObserver {

    @Override
    protected void onSuccess() {
        LiveManager.getInstance().refreshAuthInfo(getMAuth(), getMAuthCode());
    }

    @Override
    protected void onFailure(int code, String msg) {
        LogUtil.e("RefreshMAuth", String.format("更新头信息失败: code = %d  msg = %s", code, msg));
    }
}
