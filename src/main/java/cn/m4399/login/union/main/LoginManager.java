/*
 * Singleton entry point that stores the client and sets up the app context and request queue. Each
 * call then follows one chain: the config loader supplies a config, the holder picks or reuses the
 * login implementation for the current network, and the request is forwarded to it. init must run
 * first, because preLogin and login stop with ERROR_NOT_INITED until isInited sees a client and an
 * app context. The listener of the latest login that reached an implementation is kept, so account
 * negotiation failures can be reported to it. Failures at any step reach the caller's listener as
 * a code and a message.
 */
package cn.m4399.login.union.main;

import android.annotation.SuppressLint;
import android.app.Activity;

import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.api.PreLoginStatus;
import app.login.volley.RequestQueueHolder;
import lib.union.core.common.R;
import lib.union.core.common.util.ActivityUtils;
import lib.union.core.common.util.AppContextHelper;
import logging.core.Logger;
import lib.union.core.common.util.ResultCallback;
import lib.union.core.common.util.ResultWrapper;

import static cn.m4399.login.union.main.LoginErrorCodes.ERROR_INVALID_ACTIVITY;
import static cn.m4399.login.union.main.LoginErrorCodes.ERROR_INVALID_LISTENER;
import static cn.m4399.login.union.main.LoginErrorCodes.ERROR_INVALID_NEGOTIATION;
import static cn.m4399.login.union.main.LoginErrorCodes.ERROR_NOT_INITED;
import static cn.m4399.login.union.main.LoginErrorCodes.ERROR_OBJECT_DEAD;
import static cn.m4399.login.union.main.LoginErrorCodes.OK;

public class LoginManager {
    /**
     * Set by init and checked by isInited; getClientId reads through it, so it needs init to have
     * run.
     */
    private Client client;
    /**
     * init calls loadConfig on this loader, while preLogin and login call obtainConfig on the same
     * instance.
     */
    private final ClientConfigLoader taskRunner = new ClientConfigLoader();
    /**
     * Package-visible so the nested login callbacks can reach it through their LoginManager
     * reference.
     */
    final LoginImplHolder implHolder = new LoginImplHolder();
    /**
     * Written only once an implementation is ready to take a login; negotiateAccount reports to it
     * when no implementation exists.
     */
    OnLoginFinishedListener listener;

    public static LoginManager getInstance() {
        return LoginManager.SingletonHolder.instance;
    }

    /**
     * Before any implementation has been chosen, this reports ERROR_NOT_INITED instead of asking
     * an implementation.
     */
    public PreLoginStatus getPreLoginStatus() {
        if (implHolder.getImpl() != null) {
            return implHolder.getImpl().getPreLoginStatus();
        }

        return new PreLoginStatus(ERROR_NOT_INITED, "UN", "");
    }

    public boolean isInited() {
        // Both values are set synchronously at the start of init, so this turns true even if the
        // later config load or implementation init fails.
        return client != null && AppContextHelper.appContext() != null;
    }

    public LoginImpl getLoginImpl() {
        return implHolder.getImpl();
    }

    public OnLoginFinishedListener getListener() {
        return listener;
    }

    private LoginManager() {
    }

    public void init(final Options options, final Client client, final OnResultListener listener) {
        this.client = client;

        AppContextHelper.init(
                new AppContextHelper.Config.Builder(options.appContext())
                        .id(this.client.id())
                        .debuggable(options.debuggable())
                        .name("4399Login")
                        .build()
        );
        RequestQueueHolder.init(options.appContext());

        Logger.debug("====== 1.0 Init SDK: %s, %s, %s", getVersion(), options.debuggable(), this.client.id());

        // The caller learns only the code and message; the chosen implementation stays in the
        // holder, where later calls find it.
        taskRunner.loadConfig(new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(ResultWrapper<ClientConfig> result) {
                if (result.success()) {
                    implHolder.initLoginImpl(result.data(), new LoginImplHolder.ImplInitCallback() {
                        @Override
                        public void onInitResult(long code, String msg, LoginImpl impl) {
                            listener.onResult(code, msg);
                        }
                    });
                } else {
                    listener.onResult(result.code(), result.message());
                }
            }
        });
    }

    public void preLogin(final OnResultListener listener) {
        // A null listener leaves nowhere to report, so the error code is only logged.
        if (listener == null) {
            Logger.warn("OnResultListener invalid, error code: %s", ERROR_INVALID_LISTENER);
            return;
        }

        if (!isInited()) {
            listener.onResult(
                    ERROR_NOT_INITED,
                    AppContextHelper.getString(R.string.m4399_login_error_not_inited)
            );
            return;
        }

        taskRunner.obtainConfig(new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(ResultWrapper<ClientConfig> result) {
                if (result.success()) {
                    implHolder.initLoginImpl(result.data(), new LoginImplHolder.ImplInitCallback() {
                        @Override
                        public void onInitResult(long init_code, String init_msg, LoginImpl impl) {
                            Logger.info("====== 2.0 Login-%s canSupport", impl == null ? "None" : impl.getName());

                            // Both checks are needed before delegating: any other result is passed
                            // to the listener unchanged, with its own code and message.
                            if (init_code == OK && impl != null) {
                                impl.preLogin(listener);
                            } else {
                                listener.onResult(init_code, init_msg);
                            }
                        }
                    });
                } else {
                    listener.onResult(result.code(), result.message());
                }
            }
        });
    }

    /**
     * Every failed check is answered through the listener, except a null listener. Valid arguments
     * continue asynchronously in LoginStartCallback once a config is available.
     */
    public void login(
            final Activity activity,
            final OnLoginFinishedListener listener,
            final AccountNegotiation negotiation,
            final LoginUiModel uiModel
    ) {
        if (!checkLoginArgs(activity, listener, negotiation)) {
            return;
        }

        taskRunner.obtainConfig(new LoginStartCallback(this, listener, activity, uiModel, negotiation));
    }

    /**
     * First step of the login chain. With a config, it asks the holder for an implementation.
     * Otherwise it reports the loader's code through the null-tolerant notifyLoginFinished.
     */
    class LoginStartCallback implements ResultCallback<ClientConfig> {
        final LoginManager loginManager;
        final OnLoginFinishedListener listener;
        final Activity activity;
        final LoginUiModel model;
        final AccountNegotiation negotiation;

        LoginStartCallback(LoginManager loginManager, OnLoginFinishedListener listener, Activity activity, LoginUiModel model, AccountNegotiation negotiation) {
            this.loginManager = loginManager;
            this.listener = listener;
            this.activity = activity;
            this.model = model;
            this.negotiation = negotiation;
        }

        @Override
        public void onResult(ResultWrapper<ClientConfig> result) {
            if (result.success()) {
                loginManager.implHolder.initLoginImpl(result.data(), new ImplLoginCallback(this, result));
            } else {
                notifyLoginFinished(listener, result.code(), result.message());
            }
        }

        /**
         * Second step. It reuses the fields of the enclosing LoginStartCallback and the config
         * from the first step's result, so the implementation receives the same config that the
         * holder was initialized with.
         */
        class ImplLoginCallback implements LoginImplHolder.ImplInitCallback {
            final LoginStartCallback loginStart;
            final ResultWrapper<ClientConfig> result;

            ImplLoginCallback(LoginStartCallback loginStart, ResultWrapper<ClientConfig> result) {
                this.loginStart = loginStart;
                this.result = result;
            }

            @Override
            public void onInitResult(long code, String msg, LoginImpl impl) {
                if (code == OK && impl != null) {
                    // Stored before the implementation starts, so a negotiateAccount call made
                    // during this login reports to this listener.
                    loginManager.listener = listener;
                    impl.login(activity, result.data(), model, listener, negotiation);
                } else {
                    // Called directly because checkLoginArgs has already rejected a null listener.
                    listener.onLoginFinished(code, msg, null);
                }
            }
        }
    }

    /**
     * Forwards the chosen username to the current implementation. Without one, the failure goes to
     * the stored login listener, which may still be null if no login has reached an
     * implementation.
     */
    public void negotiateAccount(AccountCandidate candidate) {
        Logger.info("======= Account Negotiation: %s", candidate);

        if (implHolder.getImpl() == null) {
            notifyLoginFinished(listener, ERROR_OBJECT_DEAD,
                    AppContextHelper.getString(R.string.m4399_login_error_object_dead)
            );
        } else {
            implHolder.getImpl().selectAccount(candidate.username());
        }
    }

    private boolean checkLoginArgs(Activity activity, OnLoginFinishedListener listener, AccountNegotiation negotiation) {
        // The listener is checked first because each later check reports through it.
        if (listener == null) {
            Logger.warn("OnLoginFinishedListener invalid, error code: %s", ERROR_INVALID_LISTENER);
            return false;
        }
        if (negotiation == null) {
            notifyLoginFinished(listener, ERROR_INVALID_NEGOTIATION,
                    AppContextHelper.getString(R.string.m4399_login_error_invalid_negotiation)
            );
            return false;
        }
        if (!ActivityUtils.isValid(activity)) {
            notifyLoginFinished(listener, ERROR_INVALID_ACTIVITY,
                    "'Activity activity' invalid: null or is finishing"
            );
            return false;
        }
        // Runs after the activity check because its message is read from that activity's
        // resources.
        if (!isInited()) {
            notifyLoginFinished(listener, ERROR_NOT_INITED,
                    activity.getString(R.string.m4399_login_error_not_inited)
            );
            return false;
        }

        Logger.info("====== 2.0 Login-Check args: OK ======");
        return true;
    }

    public String getClientId() {
        return client.id();
    }

    /**
     * Reports a failure with a null user. A null listener is only logged, so callers need not
     * check it.
     */
    public static void notifyLoginFinished(final OnLoginFinishedListener listener, long code, String msg) {
        if (listener != null) {
            listener.onLoginFinished(code, msg, null);
        } else {
            Logger.verbose("OnLoginFinishedListener invalid, maybe disposed, error code: %s", code);
        }
    }

    public static String getVersion() {
        return "2.1.0+51";
    }

    /**
     * The instance is created on first access through getInstance, by class initialization, which
     * the JVM performs once per class loader.
     */
    private static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final LoginManager instance = new LoginManager();
    }
}
