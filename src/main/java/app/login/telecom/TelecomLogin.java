/*
 * Implements LoginImpl on top of the CtAuth SDK. init and login both initialise the SDK and run a
 * pre-login through CtLoginManager; on a successful pre-login, login stores the token exchange API
 * from the config and opens the SDK's authorisation page. When that page reports success, the
 * parsed result is kept in authResult and its tokens, with an MD5 sign, are exchanged through
 * TokenExchanger; selectAccount later reuses that stored result and API, so it depends on an
 * earlier successful authorisation. Every page callback resets the pre-login afterwards.
 */
package app.login.telecom;

import android.app.Activity;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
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

import app.login.Resources2;
import lib.union.core.common.util.AppContextHelper;
import logging.core.Logger;
import lib.union.core.common.util.ResultCallback;
import lib.union.core.common.util.ResultWrapper;

import java.util.HashMap;
import java.util.Map;

public class TelecomLogin implements LoginImpl {
    /**
     * Taken once from MNC.current() at construction, so getName keeps that value even if
     * MNC.current() later changes.
     */
    private final String mncName = MNC.current().name();
    private final CtLoginManager loginHelper = new CtLoginManager();
    /**
     * Set by initCtSdk; login initialises on demand when init was never called, while preLogin
     * reports an error instead.
     */
    private boolean initialized;
    private String apiTelecom;
    /**
     * Holds the last successful authorisation result; buildParams reads its tokens, so it must be
     * set before selectAccount.
     */
    private CtLoginResult authResult;

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public String getName() {
        return mncName;
    }

    @Override
    public void init(ClientConfig config, final OnResultListener listener) {
        initCtSdk(config);

        loginHelper.preLoginForResult(listener);
    }

    private void initCtSdk(ClientConfig config) {
        CtAuth.getInstance().init(AppContextHelper.getContext(),
                config.keyTelecom(), config.secretTelecom(),
                AppContextHelper.isDebug());
        initialized = true;

        Logger.info("====== 1.2 Init 3rd service: %s ======", getName() + ", " + isInitialized());
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return loginHelper.getPreLoginStatus();
    }

    @Override
    public void preLogin(final OnResultListener listener) {
        if (isInitialized()) {
            loginHelper.preLoginAsync(new ResultCallback<CtPreLoginStatus>() {
                @Override
                public void onResult(ResultWrapper<CtPreLoginStatus> result) {
                    listener.onResult(result.getCode(), result.getMessage());
                }
            });
        } else {
            // Without initialisation the callback gets code 80103 and the not-initialised message,
            // and no pre-login is attempted.
            listener.onResult(80103L, AppContextHelper.getString(
                    Resources2.StringRes.m4399_login_error_not_inited));
        }
    }

    @Override
    public void login(final Activity activity, final ClientConfig config, final LoginUiModel uiModel,
                      final OnLoginFinishedListener listener, final AccountNegotiation negotiation) {
        // Unlike preLogin, login initialises the SDK with the given config when needed.
        if (!initialized) {
            initCtSdk(config);

            Logger.info("====== 3.1 Login-Ct: 3rd service OK: %s", initialized);
        }

        // Check if pre-login is successful.
        loginHelper.preLoginAsync(new ResultCallback<CtPreLoginStatus>() {
            @Override
            public void onResult(ResultWrapper<CtPreLoginStatus> result) {
                if (result.isSuccess()) {
                    // apiTelecom is set only here, so a login whose pre-login fails leaves the
                    // previous value in place.
                    apiTelecom = config.apiTelecom();
                    // Open 3rd-partner login page.
                    openAuthPage(activity, uiModel, negotiation);
                } else {
                    LoginManager.notifyLoginFinished(listener, result.getCode(), result.getMessage());
                }
            }
        });
    }

    private void openAuthPage(Activity activity, final LoginUiModel uiModel, final AccountNegotiation negotiation) {
        // Captured when the page opens, so the SDK callback reports to the listener current at
        // that moment.
        final OnLoginFinishedListener listener = LoginManager.getInstance().getListener();

        final CtAuthConfigBuilder builder = new CtAuthConfigBuilder(activity.getLayoutInflater());
        Logger.debug("====== 3.2 Login-Ct use 3rd service...");

        CtAuth.getInstance().openAuthActivity(activity, builder.buildPageConfig(uiModel),
                builder.buildViewConfig(uiModel), new ResultListener() {
                    @Override
                    public void onResult(String result) {
                        CtLoginResult loginResult = CtLoginResult.parse(result);
                        Logger.info("====== 3.3 Login-Ct callback: %s", loginResult.isSuccess());

                        if (loginResult.isSuccess()) {
                            CtAuth.getInstance().finishAuthActivity();
                            authResult = loginResult;
                            // The extra args are copied into a new map because buildParams writes
                            // into the map it is given.
                            TokenExchanger.exchangeToken(apiTelecom, buildParams("", new HashMap<>(uiModel.extraArg())),
                                    listener, negotiation);
                        } else {
                            long retCode = loginResult.getCode();
                            // Will keep the authentication activity in some cases.
                            boolean keepBox = retCode != 80200L
                                    && retCode != 80201L
                                    && (uiModel.hasExtendView() || builder.hasOtherLoginWay);
                            if (!keepBox) {
                                CtAuth.getInstance().finishAuthActivity();
                            }

                            LoginManager.notifyLoginFinished(listener, retCode, loginResult.getMessage());
                        }

                        // Always reset pre-login after a login task.
                        loginHelper.resetPreLogin();
                    }
                });
    }

    @Override
    public void selectAccount(String accountName) {
        // Reuses authResult and apiTelecom from the last successful authorisation, with no UI
        // extras and the chosen account name.
        TokenExchanger.exchangeToken(apiTelecom, buildParams(accountName, new HashMap<String, String>()),
                LoginManager.getInstance().getListener());
    }

    /**
     * Writes into and returns the map passed in, adding tokens, client id, package name and
     * username; the sign is ApiEnv.md5OfStrings over those five values in the fixed order
     * accessToken, authCode, clientId, packageName, username.
     */
    private Map<String, String> buildParams(String username, Map<String, String> extra) {
        String clientId = LoginManager.getInstance().getClientId();
        String packageName = ApiEnv.getPackageName();

        Map<String, String> params = extra;
        params.put("accessCode", authResult.accessToken);
        params.put("authCode", authResult.authCode);
        params.put("clientId", clientId);
        params.put("packageName", packageName);
        params.put("username", username);

        String sorted = ApiEnv.md5OfStrings(new String[]{
                authResult.accessToken,
                authResult.authCode,
                clientId,
                packageName,
                username});
        params.put("sign", sorted);
        return params;
    }
}
