/*
 * Shows the one-tap authorization page and runs the token request. onCreate reads the masked phone
 * and access code from the Intent and takes the UI model and result callback from the current
 * login implementation, then builds the views from that model. The login button calls startLogin
 * directly when the privacy box is checked and through a confirm dialog otherwise. startLogin asks
 * UniAccountHelper for a token with the access code, and onLoginResult restores the button,
 * reports to the callback and decides whether the page closes.
 */
package cn.m4399.login.union.dialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.main.LoginManager;
import cn.m4399.login.union.main.LoginViewUtils;
import cn.m4399.login.union.main.MNC;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

import lib.login.core.base.R;
import logging.core.Logger;
import lib.union.core.common.util.ResultCallback;
import lib.union.core.common.util.ResultWrapper;

/**
 * Android 接入【联通】认证登录
 * <p>
 * 借助联通（小沃）认证登录 SDK 实现认证
 * </p>
 */
public class WoLoginActivity extends AppCompatActivity {

    /**
     * These keys must match the literal extra names written by WoSdkProvider.startLoginActivity;
     * if only one side changes, phone and accessCode stay unset.
     */
    private static final String KEY_DESENSITISED_PHONE_NO = "ct.control.UnicomLoginActivity" + ".KEY_DESENSITISED_PHONE_NO";
    private static final String KEY_DESENSITISED_ACCESS_CODE = "ct.control.UnicomLoginActivity" + ".KEY_DESENSITISED_ACCESS_CODE";

    private String phone;
    private String accessCode;

    private ResultCallback<String> loginListener;
    private LoginUiModel uiModel;

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra(KEY_DESENSITISED_PHONE_NO);
            accessCode = intent.getStringExtra(KEY_DESENSITISED_ACCESS_CODE);
        }

        // An empty or missing extra falls back to a default label from resources; accessCode has
        // no fallback and may stay null.
        if (TextUtils.isEmpty(phone)) {
            phone = getString(R.string.ct_account_label_desensitise_phone_no_default);
        }

        // The cast assumes the active login implementation is WoSdkProvider; any other type throws
        // ClassCastException. The callback reference is kept for the activity's lifetime, even
        // though the provider clears its own field after the first result.
        WoSdkProvider sdkProvider = (WoSdkProvider) LoginManager.getInstance().getLoginImpl();
        uiModel = sdkProvider.getUiModel();
        loginListener = sdkProvider.getLoginCallback();

    }

    private void initViews() {
        bindClick(R.id.ct_account_nav_return, v -> onBackPressed());

        bindClick(R.id.ct_account_other_login_way, v -> cancelLogin());

        ImageView ct_account_app_logo = (ImageView) findViewById(R.id.ct_account_app_logo);
        ImageView appLogoIv = ct_account_app_logo;
        // A nonzero logo resource from the UI model wins; otherwise a drawable already set in the
        // layout is kept, and only an empty ImageView gets the default logo.
        if (uiModel.appLogo() != 0) {
            appLogoIv.setImageResource(uiModel.appLogo());
        } else if (appLogoIv.getDrawable() == null) {
            appLogoIv.setImageResource(MNC.current().defaultAppLogo());
        }

        TextView phoneView = (TextView) findViewById(R.id.ct_account_insensitive_phone);
        phoneView.setText(phone);

        TextView brandView = (TextView) findViewById(R.id.ct_account_brand_view);
        brandView.setText(R.string.unicom_label_service_provider);
        Drawable brandIcon = getResources().getDrawable(R.drawable.unicom_account_brand_logo);
        brandView.setCompoundDrawablesWithIntrinsicBounds(brandIcon, null, null, null);

        bindClick(R.id.ct_account_login_btn, v -> {
            CheckBox checkBox = (CheckBox) findViewById(R.id.ct_auth_privacy_checkbox);
            if (checkBox.isChecked()) {
                startLogin();
            } else {
                showPrivacyDialog();
            }
        });

        TextView privacyView = (TextView) findViewById(R.id.ct_auth_privacy_text);
        LinkTextHelper privacyHelper = new LinkTextHelper(privacyView);
        String linkName = getString(R.string.unicom_link_privacy_name);
        // The link name is both inserted into the formatted sentence and searched for by
        // LinkTextHelper, so the formatted string must contain it for the link to exist.
        String privacyText = getString(R.string.unicom_formatter_privacy_protocol, linkName,
                LoginViewUtils.getAppName(uiModel));
        privacyHelper.setLinkText(privacyText, linkName, v -> openPrivacyPage());

        bindExtendViews(uiModel.extendViewHolders());
    }

    private void notifyBackCancelled() {
        // 3.3 回调返回用户点击了返回按钮
        if (loginListener != null) {
            // The activity does not finish here because super.onBackPressed has already closed it.
            loginListener.onResult(new ResultWrapper<>(80200L, false,
                    R.string.unicom_message_80200));
        }
    }

    private void cancelLogin() {
        // 3.3 回调返回用户点击了切换其他登录方式
        if (loginListener != null) {
            // finish runs only inside the null check, so with no callback the page stays open.
            loginListener.onResult(new ResultWrapper<>(80201L, false,
                    R.string.unicom_message_80201));
            finish();
        }
    }

    private void showLoading() {
        findViewById(R.id.ct_account_login_btn).setEnabled(false);
        findViewById(R.id.ct_account_login_text).setVisibility(View.GONE);
        ImageView loading = (ImageView) findViewById(R.id.ct_account_login_loading);
        loading.setVisibility(View.VISIBLE);
        // onLoginResult undoes each of these changes: it re-enables the button, shows the label
        // and clears the animation.
        loading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ct_account_rotate_anim_iv));
    }

    private void openPrivacyPage() {
        Intent intent = new Intent(this, WoPrivacyContentActivity.class);
        startActivity(intent);
        overridePendingTransition(uiModel.startEnterAnimation(), uiModel.startExitAnimation());
    }

    private void showPrivacyDialog() {
        new PrivacyConfirmDialog(this) {
            @Override
            void onConfirm() {
                startLogin();
            }

            @Override
            void onPrivacyClick() {
                openPrivacyPage();
            }
        }.show();
    }

    /**
     * A missing view counts as hidden, which lets onLoginResult close the page on failure.
     */
    private boolean isOtherLoginWayVisible() {
        View otherLoginWay = findViewById(R.id.ct_account_other_login_way);
        return otherLoginWay != null && otherLoginWay.getVisibility() == View.VISIBLE;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(uiModel.finishEnterAnimation(), uiModel.finishExitAnimation());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 点击返回告知取消登录
        notifyBackCancelled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载传值及界面配置
        loadIntentData();

        // The layout comes from the UI model, so it must contain every id that initViews looks up.
        setContentView(uiModel.loginActivityLayout());

        // 初始化控件
        initViews();
    }

    private void bindExtendViews(LoginUiModel.ExtendViewHolder... extendViews) {
        // Ids missing from the layout are skipped without error.
        if (extendViews == null || extendViews.length <= 0) {
            return;
        }

        for (LoginUiModel.ExtendViewHolder extendView : extendViews) {
            View view = findViewById(extendView.view);
            if (view != null) {
                view.setOnClickListener(extendView.listener);
            }
        }
    }

    private void startLogin() {
        showLoading();

        // 3.2 小沃获取登录 token
        UniAccountHelper.getInstance().getLoginToken(this, accessCode, resultJson -> {
            // The result is parsed and applied before logging, so the log lines may run after the
            // page has started finishing.
            WoLoginResult loginResult = WoLoginResult.parse(resultJson);

            onLoginResult(loginResult);

            Logger.debug("====== 3.3 Login-Wo callback: %s", loginResult.resultCode == 0);
            Logger.verbose("****** 3.3 Login-Wo callback: %s", loginResult);
        });
    }

    private void onLoginResult(WoLoginResult loginResult) {
        // 若授权页未关闭，则恢复登录按钮状态
        findViewById(R.id.ct_account_login_btn).setEnabled(true);
        findViewById(R.id.ct_account_login_text).setVisibility(View.VISIBLE);
        ImageView loading = (ImageView) findViewById(R.id.ct_account_login_loading);
        loading.clearAnimation();
        loading.setVisibility(View.GONE);

        long resultCode = loginResult.resultCode;

        // 获取登录结果
        if (loginListener == null) {
            Toast.makeText(this, R.string.m4399_login_error_no_login_listener, Toast.LENGTH_SHORT).show();
        } else {
            if (resultCode == 0L) {
                // Only success carries the SDK's access token; every failure is reported as code 3
                // with a generic message, so the SDK's own code is used only in the close decision
                // below.
                loginListener.onResult(new ResultWrapper<>(0L, true, "success", loginResult.accessToken));
            } else {
                loginListener.onResult(new ResultWrapper<>(3L, false, R.string.m4399_login_error_normal, ""));
            }
        }

        // Example: a failure code of 1 on a page with extend views leaves the page open with the
        // button re-enabled, so tapping it retries. The same code with no extend views and a
        // hidden other-login-way view closes the page. Codes 80201 and 80200, the values this
        // activity sends for switching login way and for back, always close it.
        if (resultCode == 0L) {
            finish();
        } else {
            // 只有一键登录，且返回或切换其他登录方式时，关闭授权页
            // 其他情况保留授权页，点击一键登录直接重试
            if (resultCode == 80201L
                    || resultCode == 80200L
                    || (!uiModel.hasExtendView() && !isOtherLoginWayVisible())) {
                finish();
            }
        }
    }

    /**
     * The layout must contain the id; if it does not, findViewById returns null and the next line
     * throws.
     */
    private void bindClick(int resId, View.OnClickListener listener) {
        View view = findViewById(resId);
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(listener);
    }
}
