/*
 * Holds the latest phone-prefetch result from the SDK and hands out its mobile, access code and
 * status. preLogin always fetches and overwrites the cached status, while requestLoginPhone reuses
 * a cached status that is still valid and fetches only otherwise. Both callbacks replace
 * preLoginStatus before notifying, so getMobile and getAccessCode return the newest data from then
 * on.
 */
package cn.m4399.login.union.dialog;

import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;

import lib.union.core.common.util.AppContextHelper;
import logging.core.Logger;
import lib.union.core.common.util.ResultCallback;
import lib.union.core.common.util.ResultWrapper;

class WoPreLoginSession {
    private WoPreLoginStatus preLoginStatus;

    private boolean isPreLoginValid() {
        return preLoginStatus != null && preLoginStatus.isValid();
    }

    /**
     * Returns "" until a prefetch has completed.
     */
    String getMobile() {
        return preLoginStatus != null ? preLoginStatus.mobile : "";
    }

    /**
     * Copies the fields into the public PreLoginStatus type; it reads preLoginStatus without a
     * null check, so a prefetch must have completed first.
     */
    PreLoginStatus getStatus() {
        return new PreLoginStatus(preLoginStatus.resultCode, preLoginStatus.operatorType,
                preLoginStatus.mobile);
    }

    void preLogin(final OnResultListener listener) {
        // 10s 超时
        WoSdkProvider.getSdk().setTimeout(10000, 10000, 10000);

        // 1.2 预取号
        WoSdkProvider.getSdk().getLoginPhone(AppContextHelper.getContext(), resultJson -> {
            preLoginStatus = WoPreLoginStatus.parse(resultJson);

            Logger.debug("====== 1.2 Pre-Login XiaoWo SDK: %s", isPreLoginValid());
            Logger.verbose("****** 1.2 Pre-Login XiaoWo SDK: %s", resultJson);

            listener.onResult(preLoginStatus.resultCode, preLoginStatus.resultMsg);
        });
    }

    void requestLoginPhone(final ResultCallback<WoPreLoginStatus> callback) {
        // 有缓存的话，优先使用缓存
        if (isPreLoginValid()) {
            // The cached path reports a plain success without the cached code or message, unlike
            // the fetch path below.
            Logger.info("====== 2.1.0 Wo SDK use current preLogin state");
            // 成功
            callback.onResult(new ResultWrapper<>(ResultWrapper.SUCCESS));
            return;
        }

        // 2.1 请求拉取号码
        WoSdkProvider.getSdk().getLoginPhone(AppContextHelper.getContext(), resultJson -> {
            preLoginStatus = WoPreLoginStatus.parse(resultJson);

            Logger.debug("====== 2.1.1 Wo SDK preLogin: %s", isPreLoginValid());
            Logger.verbose("****** 2.1.1 Wo SDK preLogin: %s", resultJson);

            // 直接告知 prelogin 结果
            callback.onResult(new ResultWrapper<>(preLoginStatus.resultCode,
                    preLoginStatus.isValid(), preLoginStatus.resultMsg));
        });
    }

    String getAccessCode() {
        return preLoginStatus != null ? preLoginStatus.accessCode : "";
    }

}
