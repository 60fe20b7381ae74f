/*
 * Sends a token exchange request and turns its reply into a login outcome. A reply that the
 * response class accepts with code 100 yields OK and a User built from the parsed tokens. Any
 * other accepted code, and every failed reply, goes through the null-tolerant notifyLoginFinished.
 * The only exception is the second variant, which hands accepted non-100 replies, the
 * multi-account case, to the negotiation instead. Nothing is sent until enqueue, and the listener
 * hears the result only from inside the callback.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.User;
import logging.core.Logger;
import lib.union.core.common.util.ResultCallback;
import lib.union.core.common.util.ResultWrapper;
import app.login.volley.ApiRequest;

import java.util.Map;

import static cn.m4399.login.union.main.LoginErrorCodes.OK;

/**
 * Exchange token
 */
public class TokenExchanger {
    public static void exchangeToken(String url, Map<String, String> params, final OnLoginFinishedListener listener) {
        ApiRequest<TokenResponse> request = new ApiRequest<>(url, params, TokenResponse.class, new ResultCallback<TokenResponse>() {
            @Override
            public void onResult(ResultWrapper<TokenResponse> response) {
                Logger.verbose("****** 4.0 Login-Exchange token: %s", response);
                Logger.info("====== 4.0 Login-Exchange token: %s", response.success());

                if (response.success()) {
                    TokenResponse tokenResonse = response.data();
                    // Only code 100 carries tokens. Any other accepted code is reported as a
                    // failure carrying that code, because this variant has no negotiation to
                    // offer.
                    if (response.code() == 100L) {
                        listener.onLoginFinished(OK, response.message(), User.fromUserInfo(tokenResonse));
                    } else {
                        LoginManager.notifyLoginFinished(listener, response.code(), response.message());
                    }
                } else {
                    LoginManager.notifyLoginFinished(listener, response.code(), response.message());
                }
            }
        }
        );

        request.enqueue();
    }

    /**
     * 支持多账号
     */
    public static void exchangeToken(String url, final Map<String, String> params, final OnLoginFinishedListener listener, final AccountNegotiation negotiation) {
        ApiRequest<TokenResponse> request = new ApiRequest<>(url, params, TokenResponse.class, new ResultCallback<TokenResponse>() {
                    @Override
                    public void onResult(ResultWrapper<TokenResponse> response) {
                        Logger.verbose("****** 4.0 Login-Exchange token: %s", response);
                        Logger.info("====== 4.0 Login-Exchange token: %s", response.success());

                        if (response.success()) {
                            TokenResponse tokenResonse = response.data();
                            if (response.code() == 100L) {
                                listener.onLoginFinished(OK, response.message(), User.fromUserInfo(tokenResonse));
                            } else {
                                // The listener is not called on this path; the masked phone and
                                // the candidate list go only to the negotiation.
                                negotiation.onMultiAccount(tokenResonse.desensitizedPhone, tokenResonse.candidates);
                            }
                        } else {
                            LoginManager.notifyLoginFinished(listener, response.code(), response.message());
                        }
                    }
                }
        );

        request.enqueue();
    }
}
