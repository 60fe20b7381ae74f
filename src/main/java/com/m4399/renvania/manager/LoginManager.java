package com.m4399.renvania.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.application.LoginCheckProvider;
import com.m4399.renvania.dataprovider.mine.MineDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.listener.UserCallback;
import com.m4399.renvania.util.LoginSDKUtil;
import com.m4399.renvania.util.PushUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.SystemInfoUtil;
import com.m4399.renvania.util.UserInfoUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.library.util.MD5Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import cn.m4399.common.model.SDKResult;
import cn.m4399.operate.OperateCenter;

/**
 * The login gate of the app. A login runs the account SDK's pages, trades the SDK's uid and refresh
 * token for an app session ("user-appLogin.html"), stores the user (UserUtil), hands it to the live
 * SDK and posts the "loginSuccess" event; logout drops the session, in the live SDK too, and posts
 * "loginOut". A listener hears only of a cancelled or failed login: pages learn of success from the
 * event.
 */
public class LoginManager {
    private static final String APP_ID = "renvania";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * The account SDK's result code for a login the user closed.
     */
    private static final int CODE_CANCELLED = 260;

    protected Activity activity;
    private LoginListener loginListener;

    public interface LoginListener {
        void onCancel();

        void onFailure();
    }

    public LoginManager(Activity activity) {
        this.activity = activity;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * True while a user session is stored.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserUtil.getUserId()) && !TextUtils.isEmpty(UserUtil.getSecurityToken());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Opens the account SDK's login pages; nothing happens when a user is signed in already.
     */
    public void login2() {
        if (activity == null || isLoggedIn()) {
            return;
        }
        if (OperateCenter.getInstance().getConfig() == null) {
            LoginSDKUtil.initLoginSDK();
        }
        OperateCenter.getInstance().login(activity, new OperateCenter.ValidateListener() {
            @Override
            public void onValidateFinished(SDKResult result) {
                if (result.isSuccessful()) {
                    requestSession(result.getUID(), result.getRefreshToken());
                } else if (result.getResultCode() == CODE_CANCELLED) {
                    if (loginListener != null) {
                        loginListener.onCancel();
                    }
                } else {
                    fail(result.getResultMsg());
                }
            }
        });
    }

    public void login() {
        login2();
    }

    public void toLogin() {
        login2();
    }

    /**
     * Trades the SDK's refresh token for the app's session and user.
     */
    private void requestSession(String uid, String refreshToken) {
        String deviceId = SystemInfoUtil.getDeviceIdentifier();
        RequestParams params = new RequestParams();
        params.put("appId", APP_ID);
        params.put("uid", uid);
        params.put("refreshToken", refreshToken);
        params.put("info", "1");
        params.put("deviceIdentifier", deviceId);
        params.put("sign", MD5Util.getMD5String(APP_ID + deviceId + "1" + refreshToken + uid + SIGN_KEY));

        final MineDataProvider provider = new MineDataProvider();
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                User user = provider.getUser();
                if (provider.getCode() == 100 && user != null) {
                    UserUtil.saveUser(user);
                    PushUtil.updateUser(activity);
                    LiveManager.getInstance().setUserInfo(user.getToken(), user.getAuthCode(), user.getId());
                    onLoginSuccess(user);
                    EventBus.getDefault().post(new EventMessage("loginSuccess"));
                } else {
                    fail(provider.getMessage());
                }
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                fail(null);
            }
        });
        provider.request("user-appLogin.html", NetworkDataProvider.MODE_POST, params);
    }

    /**
     * Called once a login has stored its user, before the "loginSuccess" event goes out.
     */
    protected void onLoginSuccess(User user) {
    }

    private void fail(String message) {
        if (!TextUtils.isEmpty(message) && activity != null) {
            ToastUtil.showToast(activity, message);
        }
        if (loginListener != null) {
            loginListener.onFailure();
        }
    }

    /**
     * Ends the session: unbinds the push id, forgets the user, logs the live SDK out and posts
     * "loginOut". Does nothing when nobody is signed in.
     */
    public static void logout() {
        if (!isLoggedIn()) {
            return;
        }
        PushUtil.cancelPushId(null);
        UserUtil.clearUser();
        LiveManager.getInstance().logout();
        EventBus.getDefault().post(new EventMessage("loginOut"));
    }

    /**
     * Asks the server whether the stored session still holds: a valid one refreshes the profile
     * (onUserChanged), any other answer reports onLogout, and with no session onLoginRequired.
     */
    public static void checkLoginStatus(final UserCallback callback) {
        if (!isLoggedIn()) {
            callback.onLoginRequired();
            return;
        }
        final LoginCheckProvider provider = new LoginCheckProvider();
        provider.addHeaders(SharedPreferencesUtil.getAuthHeader());
        provider.setShowErrorToast(false);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (provider.getCode() == 100 && provider.getUser() != null) {
                    UserInfoUtil.changeUser(RenvaNiaApplication.getContext(), provider.getUser());
                    callback.onUserChanged(provider.getUser());
                } else {
                    callback.onLogout();
                }
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
            }
        });
        provider.request("user-checkLoginApp.html", NetworkDataProvider.MODE_GET);
    }
}
