package cn.m4399.login.union.main;

import android.app.Activity;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;

/**
 * One implementation per carrier, chosen by LoginImplHolder. getName decides whether the current
 * instance is reused, so each implementation needs a distinct name.
 */
public interface LoginImpl {
    PreLoginStatus getPreLoginStatus();

    /**
     * Initializes this implementation.
     *
     * @param conf     Client configurations for auth.
     * @param callback The callback to listen 'Initialized' status.
     */
    void init(ClientConfig conf, OnResultListener callback);

    /**
     * Called only after init has reported OK for this instance.
     */
    void preLogin(OnResultListener listener);

    void login(Activity activity, ClientConfig conf, LoginUiModel uiModel, OnLoginFinishedListener listener, AccountNegotiation negotiation);

    /**
     * Selects the account which the user chose.
     *
     * @param username the selected account
     */
    void selectAccount(String username);

    String getName();
}
