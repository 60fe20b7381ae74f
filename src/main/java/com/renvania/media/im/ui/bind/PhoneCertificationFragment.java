/*
 * Runs a phone verification screen that binds a number (pageType 1, optionally as a number change)
 * or unbinds the current one (pageType 0). Launch arguments pick the mode. initView finds the
 * widgets, and initData sets mode-specific text, text watchers and click handlers, then creates
 * the response observers. Requesting a code goes through sendCaptcha, and confirming routes to
 * bindPhone or unbindPhone. Each builds a parameter map and hands an API call plus its observer to
 * loadData. The observers drive the spinner, the progress dialog and toasts, post a WebViewEvent
 * on success and decide the next screen.
 */
package com.renvania.media.im.ui.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.CircularProgress;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.StringUtil;
import com.renvania.media.im.widget.CountDownButton;
import com.renvania.media.upload.widget.ProgressDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PhoneCertificationFragment extends BaseFragment {
    /**
     * When set and not in anchor mode, a successful bind opens RealNameAuthActivity before this
     * activity finishes.
     */
    private boolean autoToRealNameAuth;
    /**
     * Anchor mode forces binding, hides the title bar, relabels confirm as next step and keeps the
     * activity open after a successful bind.
     */
    private boolean anchorAuth;
    /**
     * 1 binds and 0 unbinds; any other value makes confirm do nothing and sends no modify flag
     * with captcha requests.
     */
    private int pageType;
    /**
     * Only matters with pageType 1: it selects the change-number wording and sends modify=2 on
     * captcha requests.
     */
    private boolean isModifyWay;
    private View loadingProgress;
    /**
     * Sent as "token" in the bind request, and only when non-empty.
     */
    private String authToken;
    private String site;
    private String type;
    private ProgressDialog progressDialog;
    private YPTitleBar titleBar;
    private TextView phoneLabel;
    private TextView tipText;
    /**
     * Number taken from the arguments, shown in the unbind tip and passed on after a successful
     * unbind; the click handlers read the typed number into locals of the same name instead.
     */
    private String phoneNum;
    private EditText phoneInput;
    private EditText captchaInput;
    private View phoneDeleteIcon;
    private View captchaDeleteIcon;
    private CountDownButton getCaptchaButton;
    private Button confirmButton;

    /**
     * Null checks let this run even if the views were never found; the button's selected state is
     * kept paired with the spinner's visibility.
     */
    private void hideCaptchaLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        if (getCaptchaButton != null) {
            getCaptchaButton.setSelected(false);
        }
    }

    private void showCaptchaLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
        if (getCaptchaButton != null) {
            getCaptchaButton.setSelected(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_phone_certification;
    }

    /**
     * True once either field holds text that is non-blank after trimming; false before the phone
     * field has been found.
     */
    public boolean isInfoChanged() {
        if (phoneInput == null) {
            return false;
        }
        return !TextUtils.isEmpty(phoneInput.getText().toString().trim())
                || !TextUtils.isEmpty(captchaInput.getText().toString().trim());
    }

    /**
     * Each observer is created once in initObservers and reused for every request of its kind, so
     * they must exist before any click can start a request.
     */
    private SDKBaseObserver sendCaptchaObserver;
    private SDKBaseObserver authObserver;
    private SDKBaseObserver unbindObserver;

    protected void initObservers() {
        sendCaptchaObserver = new SDKBaseObserver() {
            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                hideCaptchaLoading();
                getCaptchaButton.setEnabled(true);
                getCaptchaButton.setText(R.string.ypsdk_get_captcha);
                // Positive error codes show errMsg as given; zero or negative codes, e.g. -1, show
                // the generic failure string instead.
                String result = errCode > 0 ? errMsg : getString(R.string.ypsdk_get_captcha_failure);
                ToastUtil.show(getActivity(), result);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showCaptchaLoading();
                // The label is cleared and the button disabled while the spinner shows, so the
                // button cannot be tapped again mid-request.
                getCaptchaButton.setText("");
                getCaptchaButton.setEnabled(false);
            }

            @Override
            protected void onSuccess() {

                hideCaptchaLoading();
                // Hands the button to its own onStart once the spinner is hidden; onFailure
                // instead re-enables it and restores its label.
                getCaptchaButton.onStart();
            }
        };

        authObserver = new SDKBaseObserver() {
            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), errMsg);
            }

            @Override
            protected void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            protected void onSuccess() {
                // If the activity is already destroyed, all UI work is skipped, including
                // dismissing the dialog.
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    progressDialog.dismiss();

                    EventBus eventBus = EventBus.getDefault();
                    eventBus.post(new WebViewEvent("bindPhoneSuccess"));
                    ToastUtil.show(getActivity(), getString(R.string.ypsdk_bind_success));
                    // In anchor mode the activity stays open after binding; otherwise it finishes,
                    // first opening real-name auth if requested.
                    if (!anchorAuth) {
                        if (autoToRealNameAuth) {
                            RealNameAuthActivity.enterActivity(getActivity());
                        }
                        getActivity().finish();
                    }
                }
            }
        };

        unbindObserver = new SDKBaseObserver() {
            // Filled from the response's "token" field in parseResponseData and forwarded to the
            // next screen on success.
            String token;

            @Override
            protected void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), mErrorMsg);
            }

            @Override
            protected void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            protected void onSuccess() {
                // Unlike the bind observer, this one dismisses the dialog before the
                // destroyed-activity check.
                progressDialog.dismiss();
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    String tempToken = token;
                    EventBus eventBus = EventBus.getDefault();
                    eventBus.post(new WebViewEvent("unbindPhoneSuccess"));
                    // Opens a new PhoneCertificationActivity with 1, true, the number from the
                    // arguments and the parsed token, then finishes this one.
                    PhoneCertificationActivity.enterActivity(getActivity(), 1, true, phoneNum,
                            tempToken);
                    getActivity().finish();
                }
            }

            @Override
            protected void parseResponseData(JsonObject jsonRoot) throws JsonParseException {
                super.parseResponseData(jsonRoot);
                token = GsonUtil.optString(jsonRoot, "token");
            }
        };
    }

    /**
     * Returns quietly if the activity is gone, or with a toast if offline; neither case reaches
     * the observer, so the button keeps its current state.
     */
    private void sendCaptcha(String phoneNum) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showRes(getActivity(), R.string.ypsdk_connect_fail_no_network);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        String identifiesId = LiveManager.getInstance().getIdentifiesId();
        // The SDK's identifier is preferred; an empty or null one falls back to the device id.
        params.put("ypsafe", TextUtils.isEmpty(identifiesId) ? DeviceUtil.getDeviceId(getActivity()) : identifiesId);

        // The change-number flow sends modify=2 and unbinding sends modify=1; a plain bind
        // (pageType 1 without isModifyWay) sends no modify key.
        if (pageType == 1 && isModifyWay) {
            params.put("modify", "2");
        } else if (pageType == 0) {
            params.put("modify", "1");
        }

        loadData(LiveManager.getInstance().getApiService().sendCaptcha(params), sendCaptchaObserver);
    }

    @Override
    protected void handleArguments(Bundle args) {
        super.handleArguments(args);

        // A missing pageType defaults to 1, so absent arguments mean binding.
        pageType = args.getInt("pageType", 1);
        isModifyWay = args.getBoolean("isModifyWay", false);
        phoneNum = args.getString("phoneNum");
        authToken = args.getString("token");
        autoToRealNameAuth = args.getBoolean("autoToRealNameAuth", false);
        anchorAuth = args.getBoolean("isAnchorAuth", false);

        // Anchor mode overrides any pageType passed in, so unbinding is never reachable from it.
        if (anchorAuth) {
            pageType = 1;
        }
        site = args.getString("site");
        type = args.getString("type");
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        titleBar = (YPTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the back event reported before the activity finishes.
                KeyboardUtils.hideSoftInputForActivity(getActivity());
                ListenerUtil.onReceive("certification_by_phone_button_back_click", null);
                getActivity().finish();
            }
        });
        tipText = (TextView) findViewById(R.id.tv_tip);
        phoneLabel = (TextView) findViewById(R.id.tv_phone_label);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        captchaInput = (EditText) findViewById(R.id.et_captcha);
        getCaptchaButton = (CountDownButton) findViewById(R.id.btn_get_captcha);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        loadingProgress = (CircularProgress) findViewById(R.id.pb_loading);
        phoneDeleteIcon = findViewById(R.id.iv_edit_phone_delete);
        captchaDeleteIcon = findViewById(R.id.iv_edit_captcha_delete);
        // Only a non-empty configured explanation replaces the layout's own text.
        String explain = ConfigManager.getInstance().getBindPhoneExplain();
        if (!TextUtils.isEmpty(explain)) {
            TextView explainText = (TextView) findViewById(R.id.tv_explain);
            explainText.setText(explain);
        }

        // The title bar is hidden in anchor mode, so the immersive status bar is only applied when
        // it is shown.
        if (anchorAuth) {
            titleBar.setVisibility(View.GONE);
            confirmButton.setText(R.string.ypsdk_next_step);
        } else {
            StatusBarUtil.setImmersiveStatusBar(getActivity(), titleBar);
        }
    }

    /**
     * Same guards as sendCaptcha; the code is sent as "auth_code" alongside the typed number.
     */
    private void unbindPhone(String phoneNum, String authCode) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showRes(getActivity(), R.string.ypsdk_connect_fail_no_network);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("auth_code", authCode);

        loadData(LiveManager.getInstance().getApiService().unbindPhoneCertification(params),
                unbindObserver);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // One dialog is shared by the bind and unbind observers, and touches outside it cannot
        // dismiss it while a request runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressMsg("");
        progressDialog.setCanceledOnTouchOutside(false);

        // Dereferences the views directly, so initView must already have found them. A plain bind
        // keeps the layout's default texts.
        if (pageType == 1 && isModifyWay) {
            titleBar.setTitle(getString(R.string.ypsdk_change_phone_number));
            phoneLabel.setText(R.string.ypsdk_new_phone_number);
            phoneInput.setHint(R.string.ypsdk_edit_new_phone_number);
            tipText.setVisibility(View.GONE);
            getCaptchaButton.onCancel();
        } else if (pageType == 0) {
            titleBar.setTitle(getString(R.string.ypsdk_unbind_phone));
            phoneInput.setHint(R.string.ypsdk_edit_bound_phone_number);
            tipText.setText(getString(R.string.ypsdk_phone_certification_tip, phoneNum));
            tipText.setVisibility(View.VISIBLE);
        }

        // The tag is stored under the button's own id and starts false; while it reads false, the
        // phone watcher enables the button only when the phone field has text.
        getCaptchaButton.setTag(getCaptchaButton.getId(), false);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cast unboxes the tag, so it depends on the Boolean set just above.
                boolean taskFinished = (boolean) getCaptchaButton.getTag(getCaptchaButton.getId());
                if (!taskFinished) {
                    getCaptchaButton.setEnabled(!TextUtils.isEmpty(s));
                }

                // Confirm is enabled only when both fields are non-empty; the captcha watcher
                // repeats the same check from its side.
                confirmButton.setEnabled(!TextUtils.isEmpty(s)
                        && !TextUtils.isEmpty(captchaInput.getText()));

                if (!TextUtils.isEmpty(phoneInput.getText())) {
                    phoneDeleteIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneDeleteIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmButton.setEnabled(!TextUtils.isEmpty(s)
                        && !TextUtils.isEmpty(phoneInput.getText()));

                if (!TextUtils.isEmpty(captchaInput.getText())) {
                    captchaDeleteIcon.setVisibility(View.VISIBLE);
                } else {
                    captchaDeleteIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 发送验证码
        getCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerUtil.onReceive("certification_by_phone_button_sign_click", null);
                String phoneNum = phoneInput.getText().toString().trim();
                // An invalid number only shows a toast and no request is made, so the button's
                // state is unchanged.
                if (StringUtil.isPhoneNum(phoneNum)) {
                    sendCaptcha(phoneNum);
                } else {
                    ToastUtil.show(getActivity(),
                            getString(R.string.ypsdk_please_edit_real_phone_number));
                }
            }
        });
        // 点击确定
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerUtil.onReceive("certification_by_phone_button_confirm_click", null);
                String phoneNum = phoneInput.getText().toString().trim();
                if (StringUtil.isPhoneNum(phoneNum)) {
                    // Routes by mode: 1 binds, 0 unbinds, and any other pageType does nothing.
                    if (pageType == 1) {
                        bindPhone(phoneNum, captchaInput.getText().toString().trim());
                    } else if (pageType == 0) {
                        unbindPhone(phoneNum, captchaInput.getText().toString().trim());
                    }
                } else {
                    ToastUtil.show(getActivity(),
                            getString(R.string.ypsdk_please_edit_real_phone_number));
                }
            }
        });
        phoneDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this icon and disables confirm.
                phoneInput.setText("");
            }
        });
        captchaDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaInput.setText("");
            }
        });

        // Observers are created last, after the listeners are attached but before any user click
        // can call loadData.
        initObservers();
    }

    /**
     * Guards match sendCaptcha. "action" is always "phone", while token, site and type are each
     * added only when non-empty, so a bind with no extras sends just action, mobile and auth_code.
     */
    private void bindPhone(String phoneNum, String authCode) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showRes(getActivity(), R.string.ypsdk_connect_fail_no_network);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", "phone");
        params.put("mobile", phoneNum);
        params.put("auth_code", authCode);
        if (!TextUtils.isEmpty(authToken)) {
            params.put("token", authToken);
        }
        if (!TextUtils.isEmpty(site)) {
            params.put("site", site);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        loadData(LiveManager.getInstance().getApiService().authAdd(params), authObserver);
    }
}
