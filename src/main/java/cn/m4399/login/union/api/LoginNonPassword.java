package cn.m4399.login.union.api;

import android.app.Activity;

import cn.m4399.login.union.main.LoginManager;

/**
 * Logging in by telephone number.
 */
public class LoginNonPassword {

    /**
     * Whether current environment supports logging in by phone number.
     *
     * @param listener The callback when getting the result.
     */
    public static void canSupport(OnResultListener listener) {
        LoginManager.getInstance().preLogin(listener);
    }

    /**
     * Get the cached pre-login status.
     *
     * @return The pre-login status.
     */
    public static PreLoginStatus getPreLoginStatus() {
        return LoginManager.getInstance().getPreLoginStatus();
    }

    /**
     * Get the version of this SDK.
     *
     * @return Return the current SDK version.
     */
    public static String getVersion() {
        return LoginManager.getVersion();
    }

    /**
     * Initialize logging in by phone number.
     *
     * @param options Initializing options.
     * @param client The client.
     * @param listener Will notify the initializing result.
     */
    public static void init(Options options, Client client, OnResultListener listener) {
        LoginManager.getInstance().init(options, client, listener);
    }

    /**
     * You can check whether it is initialized successfully before logging in.
     *
     * @return Initialized successfully or not.
     */
    public static boolean isInited() {
        return LoginManager.getInstance().isInited();
    }

    /**
     * After initializing successfully, you can call this method to logging in
     * with the default UI.
     *
     * @param activity A activity to logging in.
     * @param listener Will notify logging in result when succeed or failed.
     * @param negotiation Handling user account negotiation.
     */
    public static void login(Activity activity, OnLoginFinishedListener listener,
            AccountNegotiation negotiation) {
        LoginManager.getInstance()
                .login(activity, listener, negotiation, new LoginUiModel());
    }

    /**
     * Logging in with custom UI model.
     *
     * @param activity A activity to logging in.
     * @param listener Will notify logging in result when succeed or failed.
     * @param negotiation Handling user account negotiation.
     * @param uiModel The UI model to custom the logging in UI.
     */
    public static void login(Activity activity, OnLoginFinishedListener listener,
            AccountNegotiation negotiation, LoginUiModel uiModel) {
        LoginManager.getInstance().login(activity, listener, negotiation, uiModel);
    }
}
