/*
 * Connects the UniAccountHelper SDK to the shared LoginImpl interface and holds the state that its
 * two activities read back through LoginManager: the prefetch session, the UI model and the
 * one-shot login callback. A login stores apiId and passes the prefetched mobile and access code
 * to the page. On success it keeps the SDK token in accessToken before TokenExchanger runs.
 * selectAccount reuses apiId and accessToken, so it depends on a successful login having run
 * first.
 */
package cn.m4399.login.union.dialog;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ApiEnv;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.LoginImpl;
import cn.m4399.login.union.main.LoginManager;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.TokenExchanger;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

import java.util.HashMap;
import java.util.Map;

import lib.login.core.base.R;
import lib.union.core.common.util.AppContextHelper;
import logging.core.Logger;
import lib.union.core.common.util.ResultCallback;
import lib.union.core.common.util.ResultWrapper;

/**
 * Unicom LoginImpl. init starts the SDK and prefetches the phone. login reuses or refreshes that
 * prefetch, then opens WoLoginActivity, whose result returns through loginCallback and is
 * exchanged for a server token.
 */
public class WoSdkProvider implements LoginImpl {
    private final WoPreLoginSession preLoginSession = new WoPreLoginSession();

    private boolean initialized;
    // 小沃登录接口
    private String apiId;
    // 联通小沃 sdk token
    private String accessToken;

    // 登录结果回调，无需持有，登录完毕后置 null
    private ResultCallback<String> loginCallback;
    private LoginUiModel uiModel;

    static UniAccountHelper getSdk() {
        return UniAccountHelper.getInstance();
    }

    public boolean isInitialized() {
        return initialized;
    }

    ResultCallback<String> getLoginCallback() {
        return loginCallback;
    }

    LoginUiModel getUiModel() {
        return uiModel;
    }

    @Override
    public String getName() {
        return MNC.Unicom.name();
    }

    @Override
    public void init(ClientConfig config, OnResultListener listener) {
        initSdk(config);
        // init always runs a fresh prefetch, which replaces any cached status.
        preLoginSession.preLogin(listener);
    }

    private void initSdk(ClientConfig config) {
        getSdk().init(AppContextHelper.getContext(), config.keyXioWo(), config.secretXioWo());
        // preLogin refuses to run until this flag is true, while login initialises on demand.
        initialized = true;
        Logger.debug("====== 1.2 Init 3rd service: %s, %s ", getName(), isInitialized());
    }

    @Override
    public void preLogin(final OnResultListener listener) {
        if (isInitialized()) {
            // 获取本机号码（预取号）
            preLoginSession.requestLoginPhone(result -> listener.onResult(result.code(), result.message()));
        } else {
            // Without init, the listener gets 80103 and a not-initialised message instead of a
            // fetch.
            listener.onResult(80103L, AppContextHelper.getString(R.string.m4399_login_error_not_inited));
        }
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return preLoginSession.getStatus();
    }

    @Override
    public void login(final Activity activity, final ClientConfig config, LoginUiModel uiModel,
                      OnLoginFinishedListener listener, AccountNegotiation negotiation) {
        // login also works without init by initialising lazily with the same config.
        if (!initialized) {
            initSdk(config);
            Logger.debug("====== 3.1 Login-Wo: 3rd service OK: %s", initialized);
        }

        // 预取号成功后再拉起授权页
        preLoginSession.requestLoginPhone(result -> {
            // A cached prefetch that is still valid skips the SDK call, so a login within five
            // minutes of a successful prefetch opens the page at once.
            if (result.isSuccess()) {
                // apiId is recorded only here, after a successful prefetch; selectAccount later
                // uses whatever value is stored.
                apiId = config.apiXiaoWo();
                startLoginActivity(activity, uiModel, negotiation);
            } else {
                // Prefetch failures go to the listener passed to login, whereas results from the
                // page go to LoginManager's listener, which startLoginActivity fetches.
                LoginManager.notifyLoginFinished(listener, result.code(), result.message());
            }
        });
    }

    private void startLoginActivity(final Activity startActivity, LoginUiModel model, AccountNegotiation negotiation) {
        // A null model is replaced by a default, so WoLoginActivity and the privacy page, which
        // read this field, do not see null after this call.
        uiModel = model == null ? new LoginUiModel() : model;
        final OnLoginFinishedListener listener = LoginManager.getInstance().getListener();

        loginCallback = new ResultCallback<String>() {
            @Override
            public void onResult(ResultWrapper<String> result) {
                Logger.debug("====== 3.3 Login-Wo callback: %s", result.isSuccess());
                Logger.verbose("****** 3.3 Login-Wo callback: %s", result);

                if (result.isSuccess()) {
                    // On success the data is the SDK token; storing it lets buildRequestParams and
                    // a later selectAccount sign with it. The exchange gets a copy of the model's
                    // extra arguments and an empty username.
                    accessToken = result.data();
                    TokenExchanger.exchangeToken(apiId, buildRequestParams("", new HashMap<>(uiModel.extraArg())), listener, negotiation);
                } else {
                    LoginManager.notifyLoginFinished(listener, result.code(), result.message());
                }

                // Cleared after either outcome, so the next login must install a new callback;
                // WoLoginActivity keeps its own reference from onCreate.
                loginCallback = null;
            }
        };

        Logger.info("====== 3.2 Login-Wo start activity...");
        Intent intent = new Intent(startActivity, WoLoginActivity.class);
        // These literal names must stay identical to the keys that WoLoginActivity reads.
        intent.putExtra("ct.control.UnicomLoginActivity.KEY_DESENSITISED_PHONE_NO", preLoginSession.getMobile());
        intent.putExtra("ct.control.UnicomLoginActivity.KEY_DESENSITISED_ACCESS_CODE", preLoginSession.getAccessCode());
        startActivity.startActivity(intent);
        startActivity.overridePendingTransition(uiModel.startEnterAnimation(), uiModel.startExitAnimation());
    }

    @Override
    public void selectAccount(String username) {
        TokenExchanger.exchangeToken(apiId, buildRequestParams(username, new HashMap<>()),
                LoginManager.getInstance().getListener());
    }

    private Map<String, String> buildRequestParams(String username, Map<String, String> params) {
        String clientId = LoginManager.getInstance().getClientId();
        String packageName = ApiEnv.getPackageName();
        // The four fixed keys overwrite any entries of the same name copied from the extra
        // arguments. sign is md5OfStrings over accessToken, clientId, packageName and username in
        // that order, so reordering the arguments changes the sign value.
        params.put("accessToken", accessToken);
        params.put("clientId", clientId);
        params.put("packageName", packageName);
        params.put("username", username);
        params.put("sign", ApiEnv.md5OfStrings(accessToken, clientId, packageName, username));
        return params;
    }
}
