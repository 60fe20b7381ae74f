/*
 * Drives a four-digit password page in one of three modes taken from the "pageType" extra: setting
 * a password to turn teenage mode on, entering it to turn the mode off, or entering it to keep
 * using the app after a usage timeout. initViews relies on pageType having already been read by
 * initIntentData, and the completion listener branches on the same value. The password field holds
 * the first entry in set mode, or the stored password in exit and timeout modes, where
 * fetchPassword may replace it with the server copy. Outcomes are saved through
 * SharedPreferencesUtil and announced as AppExitEvent types 0, 1 and 2; the fragment also listens
 * for type 1 and closes itself.
 */
package com.m4399.renvania.controllers.teenage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.event.AppExitEvent;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.widget.PasswordInputView;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;

import app.ui.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TeenageSettingFragment extends BaseFragment {

    /**
     * Values of the "pageType" extra; a missing extra is read as PAGE_TYPE_SET_PASSWORD.
     */
    public static final int PAGE_TYPE_SET_PASSWORD = 0;
    public static final int PAGE_TYPE_EXIT = 1;
    public static final int PAGE_TYPE_TIMEOUT = 2;
    private TitleBar teenageTitleBar;
    private View tipsLayout;
    private View openTeenageModeButton;
    private TextView timeoutText;
    private TextView passwordTitle;
    private TextView passwordSecondTitle;
    private PasswordInputView passwordInputView;
    private TextView passwordTipsView;
    private TextView forgetPasswordView;

    private int pageType;

    /**
     * In set mode this is null until the first complete entry and then holds that entry for the
     * confirmation step; in exit and timeout modes it starts as the locally stored password.
     */
    private String password;

    /**
     * Replaces the in-memory password and the saved copy only when the response has a "pwd" key
     * and its value differs from the current one or the current one is empty; otherwise the local
     * value is left as is.
     */
    private void fetchPassword() {
        //从服务器获取密码
        new NetworkDataProvider() {
            @Override
            protected void parseResult(JSONObject responseJson) throws JSONException {
                if (responseJson.has("pwd")) {
                    String newPassword = responseJson.getString("pwd");
                    if (TextUtils.isEmpty(password) || !password.equals(newPassword)) {
                        password = responseJson.getString("pwd");
                        SharedPreferencesUtil.setTeenagePassword(password);
                    }
                }
            }

            @Override
            protected ApiType getApiType() {
                return ApiType.Dynamic;
            }

            @Override
            public boolean hasData() {
                return false;
            }
        }.request("newer-getPwdWaitLog.html", 0);
    }

    private void clearPasswordInput() {
        // Posted to the view rather than set directly, so the clearing runs after the current
        // input callback has returned.
        passwordInputView.post(new Runnable() {
            @Override
            public void run() {
                passwordInputView.setText("");
            }
        });
    }

    @Override
    protected void initViews() {
        teenageTitleBar = (TitleBar) findViewById(R.id.title_bar);
        tipsLayout = findViewById(R.id.ll_tips_layout);
        openTeenageModeButton = findViewById(R.id.btn_open_teenage_mode);
        timeoutText = (TextView) findViewById(R.id.tv_use_timeout);
        passwordTitle = (TextView) findViewById(R.id.tv_password_title);
        passwordSecondTitle = (TextView) findViewById(R.id.tv_password_second_title);
        passwordInputView = (PasswordInputView) findViewById(R.id.password_input_view);
        passwordTipsView = (TextView) findViewById(R.id.tv_password_tips);
        forgetPasswordView = (TextView) findViewById(R.id.tv_password_forget);

        // In set mode the tips layout is shown first; this button hides it and opens the keyboard
        // on the password field.
        openTeenageModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //青少年保护关闭状态-开启青少年保护按钮点击量
                AnalyticsUtil.trackEvent("teenage_page_entry_click");
                tipsLayout.setVisibility(View.GONE);
                SoftInputUtils.showSoftInputDelayed(passwordInputView, getActivity());
            }
        });
        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lengths 0 and 4 leave the tip alone: 4 is a finished entry, and 0 is the posted
                // clear that follows a wrong entry. Example: a wrong "1234" sets the error tip,
                // the clear brings the length to 0 so the tip stays, and typing the next digit
                // (length 1) erases it.
                if (s.length() != 4 && s.length() != 0) {
                    passwordTipsView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInputView.setInputListener(new PasswordInputView.OnInputCompleteListener() {
            @Override
            public void onComplete(String content) {
                // getActivity is used on every branch below, so nothing is done once the activity
                // is destroyed.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                switch (pageType) {
                    case PAGE_TYPE_SET_PASSWORD:
                        // First entry: it is stored and the page switches to the confirm prompt;
                        // the next complete entry is compared against it.
                        if (TextUtils.isEmpty(password)) {
                            password = content;
                            clearPasswordInput();
                            passwordTitle.setText(R.string.teenage_mode_confirm_password);
                            passwordSecondTitle.setText(R.string.teenage_mode_confirm_password_tips);
                        } else {
                            // On a mismatch the first entry is kept, so each retry is checked
                            // against that same first entry until one matches.
                            if (password.equals(content)) {
                                //弹窗提示设置密码成功
                                new GenericDataProvider(ApiType.Dynamic).request("newer-setPwdSucLog.html",0);
                                ToastUtil.showToast(getActivity(), getString(R.string.teenage_mode_open_success));
                                SharedPreferencesUtil.setTeenagePassword(password);
                                SharedPreferencesUtil.setTeenageMode(true);
                                EventBus.getDefault().post(new AppExitEvent(0));
                                TeenageModeActivity.enterActivity(getActivity());
                                //进入青少年模式首页
                                getActivity().finish();
                            } else {
                                //密码错误
                                clearPasswordInput();
                                passwordTipsView.setText(R.string.teenage_mode_set_password_error_tips);
                            }
                        }
                        break;
                    case PAGE_TYPE_EXIT:
                        // The entry is accepted when it matches or when no password is known; for
                        // example, with an empty stored and server password any four digits turn
                        // the mode off.
                        if (!TextUtils.isEmpty(password) && !password.equals(content)) {
                            //密码错误
                            clearPasswordInput();
                            passwordTipsView.setText(R.string.teenage_mode_password_error_tips);
                        } else {
                            //密码正确
                            new GenericDataProvider(ApiType.Dynamic).request("newer-setPwdSucLog.html",0);
                            ToastUtil.showToast(getActivity(), R.string.teenage_mode_exit);
                            SharedPreferencesUtil.setTeenageMode(false);
                            // The fragment's own onEvent also receives this type-1 event and
                            // finishes the activity.
                            EventBus.getDefault().post(new AppExitEvent(1));
                            startActivity(new Intent(getActivity(), MainActivity.class));
                            getActivity().finish();
                        }
                        break;
                    case PAGE_TYPE_TIMEOUT:
                        // Same acceptance rule as exit mode; on success the usage timeout value is
                        // reset to 0 and type 2 is broadcast instead of leaving teenage mode.
                        if (!TextUtils.isEmpty(password) && !password.equals(content)) {
                            //密码错误
                            clearPasswordInput();
                            passwordTipsView.setText(R.string.teenage_mode_password_error_tips);
                        } else {
                            SharedPreferencesUtil.teenageUseTimeout(0l);
                            EventBus.getDefault().post(new AppExitEvent(2));
                            getActivity().finish();
                        }
                }
            }
        });


        forgetPasswordView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //青少年保护功能-忘记密码按钮点击量
                AnalyticsUtil.trackEvent("teenage_forget_password_click");
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
            }
        });
        // Configures the page for its mode; exit and timeout modes also show the forgot-password
        // link and open the keyboard at once.
        switch (pageType) {
            case PAGE_TYPE_SET_PASSWORD:
                tipsLayout.setVisibility(View.VISIBLE);

                passwordTitle.setText(R.string.teenage_mode_set_password);
                passwordSecondTitle.setText(R.string.teenage_mode_set_password_tips);
                break;
            case PAGE_TYPE_EXIT:
                fetchPassword();
                // The stored password is used until the server copy from fetchPassword differs
                // from it.
                password = SharedPreferencesUtil.getTeenagePassword();
                passwordTitle.setText(R.string.teenage_mode_exit);
                passwordSecondTitle.setText(R.string.teenage_mode_input_password_tips);
                forgetPasswordView.setVisibility(View.VISIBLE);
                SoftInputUtils.showSoftInputDelayed(passwordInputView, getActivity());
                break;
            case PAGE_TYPE_TIMEOUT: {
                fetchPassword();
                password = SharedPreferencesUtil.getTeenagePassword();
                timeoutText.setText(R.string.teenage_mode_timeout);
                passwordTitle.setText(R.string.teenage_mode_input_password_to_use);
                passwordSecondTitle.setText(R.string.teenage_mode_input_password_tips);
                forgetPasswordView.setVisibility(View.VISIBLE);
                // The title bar's existing children are replaced with a plain centered label, so
                // the timeout page offers no title-bar control to leave; together with
                // isBackAllowed it can only be closed by a correct password.
                teenageTitleBar.removeAllViews();
                TextView untouchableTitle = new TextView(getActivity());
                untouchableTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 48.0F)));
                untouchableTitle.setText(R.string.teenage_mode);
                untouchableTitle.setTextSize(19);
                untouchableTitle.setTextColor(getResources().getColor(R.color.m4399youpai_black_color));
                untouchableTitle.setGravity(Gravity.CENTER);
                teenageTitleBar.addView(untouchableTitle);
                SoftInputUtils.showSoftInputDelayed(passwordInputView, getActivity());
            }
        }
    }

    /**
     * Only the timeout page blocks back; the hosting activity then moves its task to the
     * background.
     */
    public boolean isBackAllowed() {
        return pageType != PAGE_TYPE_TIMEOUT;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so onEvent receives AppExitEvent for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppExitEvent event) {
        // Type 1 is the event posted when teenage mode is turned off, so this page closes whenever
        // that happens.
        if (event.getType() == 1 && !ActivityUtil.isActivityDestroyed(getActivity())) {
            getActivity().finish();
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        pageType = intent.getIntExtra("pageType", PAGE_TYPE_SET_PASSWORD);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_teenage_setting;
    }
}
