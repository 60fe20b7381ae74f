/*
 * Decides where to send the user after checking login, then closes itself. initView reads a route
 * type and extras from the launching intent. For a third-party host app it signs uid, access token
 * and client id, posts them to the login API and stores the returned auth on success. Otherwise it
 * routes only if auth is already stored, and sends the user to the login screen if not.
 * routeAfterLogin opens the guardian list (type 1) or the guardian purchase screen (type 2) and
 * then finishes with a fade-out.
 */
package com.renvania.media.live.player.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.http.RetryWithDelay;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.observer.LoginYPObserver;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.live.player.ui.guardian.GuardianBuyActivity;
import com.renvania.media.live.player.ui.guardian.MyGuardianActivity;
import com.renvania.media.live.player.util.RouterUtil;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.Map;

public class LoginRouterActivity extends BaseActivity {

    private static final String TAG = LoginRouterActivity.class.getSimpleName();
    private int type;
    private String uid;
    private String accessToken;
    private Bundle extras;

    private void loginThirdParty() {
        // The sign parameter is the MD5 of this exact concatenation, so changing the order or any
        // piece produces a different signature.
        String signSource = accessToken + "YOUR_APP_ID" +
                LiveManager.getInstance().getClientId() + uid + "YOUR_SIGN_SALT";

        Map<String, String> parameters = new HashMap<>();
        parameters.put("appId", "YOUR_APP_ID");
        parameters.put("uid", uid);
        parameters.put("accessToken", accessToken);
        parameters.put("clientId", LiveManager.getInstance().getClientId());
        parameters.put("sign", Md5Utils.md5(signSource));

        // Failed requests go through RetryWithDelay before reaching onFailure. The call runs on
        // the io scheduler and callbacks run on the main thread. The subscription is disposed when
        // the activity is destroyed.
        LiveManager.getInstance().getApiService().loginRenvaNia(parameters)
                .retryWhen(new RetryWithDelay(2, 100))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new LoginYPObserver() {
                    @Override
                    protected void onStart() {
                        LogUtil.i(LoginRouterActivity.TAG, "第三方应用请求登录游拍...");
                    }


                    @Override
                    protected void onSuccess() {
                        // The response can arrive after the activity has been torn down, so
                        // routing from a dead context is skipped.
                        if (ActivityUtil.isContextDestroyed(LoginRouterActivity.this)) {
                            return;
                        }
                        // The auth values from the observer are kept in LiveManager together with
                        // the uid and token used for this request.
                        LiveManager.getInstance().setUserInfo(getMAuth(), getMAuthCode(),
                                LoginRouterActivity.this.uid, LoginRouterActivity.this.accessToken);
                        LoginRouterActivity.this.routeAfterLogin();
                    }


                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        if (ActivityUtil.isContextDestroyed(LoginRouterActivity.this)) {
                            return;
                        }
                        LogUtil.e(LoginRouterActivity.TAG, "第三方应用请求登录游拍失败:" + errCode);
                        // A positive error code triggers a logout: the listener is told with 0,
                        // the session is cleared and the login screen opens. A zero or negative
                        // code only shows a toast. Both branches end by finishing.
                        if (errCode > 0) {
                            if (LiveManager.getInstance().getOnLoginListener() != null) {
                                LiveManager.getInstance().getOnLoginListener().onLogout(0);
                            }
                            LiveManager.getInstance().logout();
                            RouterUtil.toLogin(LoginRouterActivity.this);
                            LoginRouterActivity.this.finish();
                        } else {
                            ToastUtil.showToast(LoginRouterActivity.this,
                                    LoginRouterActivity.this.getString(R2.ResourceStrings.ypsdk_get_user_info_error));
                        }
                        LoginRouterActivity.this.finish();
                    }
                });
    }

    /**
     * Router after login
     */
    private void routeAfterLogin() {
        // type is -1 when the intent lacks it. Any value other than 1 or 2, or type 2 without an
        // anchorUid, opens nothing and simply closes.
        switch (type) {
            case 1:
                MyGuardianActivity.startActivity(this);
                break;

            case 2:
                if (extras != null && extras.getString("anchorUid") != null) {
                    GuardianBuyActivity.enterActivity(this, extras.getString(
                            "anchorUid"), 5);
                }
                break;

        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // 0 means no enter animation for the screen being revealed, while this one fades out.
        // Every finish call, including from the callbacks, uses this transition.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_activity_live_router;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // extras holds every intent extra, including "type" itself.
        type = getIntent().getIntExtra("type", -1);
        extras = getIntent().getExtras();

        if (LiveManager.getInstance().isThirdAPP()) {
            uid = LiveManager.getInstance().getUid();
            accessToken = LiveManager.getInstance().getAccessToken();
            loginThirdParty();
        } else {
            // Both auth values must be non-null; one alone still sends the user to login.
            if (LiveManager.getInstance().getMAuth() != null && LiveManager.getInstance().getMAuthCode() != null) {
                routeAfterLogin();
            } else {
                RouterUtil.toLogin(this);
                finish();
            }
        }
    }

    public static void start(Context context, int type, Bundle extras) {
        Intent intent = new Intent(context, LoginRouterActivity.class);
        intent.putExtra("type", type);

        // putExtras runs after putExtra, so a "type" key inside extras would replace the type
        // argument.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
