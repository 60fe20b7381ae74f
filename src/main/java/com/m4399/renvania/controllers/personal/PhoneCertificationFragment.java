/*
 * A phone-binding form. The user enters a number, requests an SMS code from "auth-sms.html", then
 * submits the number and code to "auth-add.html". initData creates one ApiRequest for each step
 * and reuses it on every tap. The text watchers keep the buttons enabled only when their inputs
 * are filled, and the request callbacks switch between the captcha button's spinner, countdown and
 * retry states and the modal loading dialog. A server code of 100 counts as success; any other
 * code shows the server's message.
 */
package com.m4399.renvania.controllers.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ApiRequest;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.ApiCallback;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.util.Analytics;
import com.m4399.renvania.util.ValidationUtil;
import com.m4399.renvania.widget.CountDownButton;
import com.m4399.renvania.widget.LoadingDialog;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.media.library.util.NetworkUtil;
import com.renvania.media.library.util.SystemInfoUtil;
import com.renvania.media.library.util.ToastUtil;
import com.renvania.media.library.widget.CircularProgress;

import org.json.JSONObject;

/**
 * 绑定手机页面
 */
public class PhoneCertificationFragment extends BaseFragment {

    private CountDownButton captchaButton;
    private EditText phoneInput, captchaInput;
    private Button confirmButton;
    private CircularProgress progressBar;
    private ApiRequest captchaRequest, certifyRequest;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_phone_certification, container, false);
        return view;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) getView().findViewById(R.id.title_bar);
        phoneInput = (EditText) getView().findViewById(R.id.et_phone);
        captchaInput = (EditText) getView().findViewById(R.id.et_captcha);
        captchaButton = (CountDownButton) getView().findViewById(R.id.btn_get_captcha);
        confirmButton = (Button) getView().findViewById(R.id.btn_confirm);
        progressBar = (CircularProgress) getView().findViewById(R.id.pb_loading);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("");
        loadingDialog.setCanceledOnTouchOutside(false);
        // A flag stored on the button under its own id. The phone watcher toggles the button only
        // while the value is false. It must be set before the watcher can fire, because the cast
        // below unboxes it.
        captchaButton.setTag(captchaButton.getId(), false);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if ((boolean) captchaButton.getTag(captchaButton.getId()) == false) {
                    captchaButton.setEnabled(!TextUtils.isEmpty(charSequence));
                }
                // Confirm needs both fields non-empty, e.g. phone "138" with an empty code enables
                // the captcha button but leaves confirm disabled.
                confirmButton.setEnabled(TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(captchaInput.getText()) ? false : true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The same rule seen from the code field: confirm turns on only once the phone
                // field is non-empty too.
                confirmButton.setEnabled(!(TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(phoneInput.getText())));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //验证码按钮
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent("certification_by_phone_button_sign_click");
                // The number is trimmed before ValidationUtil.isMobile checks it, so surrounding
                // spaces don't cause a rejection.
                String phoneNumber = phoneInput.getText().toString().trim();
                if (ValidationUtil.isMobile(phoneNumber)) {
                    sendCaptcha(phoneNumber);
                } else {
                    ToastUtil.show(RenvaNiaApplication.getContext(), "手机号输入有误");
                }
            }
        });
        //确认提交
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent("certification_by_phone_button_confirm_click");
                String phoneNumber = phoneInput.getText().toString().trim();
                if (ValidationUtil.isMobile(phoneNumber)) {
                    // The code is only trimmed, with no local format check; the server decides
                    // whether it is valid.
                    submitCertification(phoneNumber, captchaInput.getText().toString().trim());
                } else {
                    ToastUtil.show(RenvaNiaApplication.getContext(), "手机号输入有误");
                }
            }
        });
        //设置返回键返回事件
        titleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("certification_by_phone_button_back_click");
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initData() {
        //发送验证码
        captchaRequest = new ApiRequest(ApiType.Dynamic);
        // With the cache off, every tap sends a fresh SMS request instead of reusing an earlier
        // response.
        captchaRequest.setCacheEnabled(false);
        captchaRequest.setCallback(new ApiCallback() {
            @Override
            public void onBefore() {
                showProgress();
                // The label is cleared and the button disabled while the spinner is shown, so
                // repeated taps can't send duplicate requests.
                captchaButton.setText("");
                captchaButton.setEnabled(false);
            }

            @Override
            public void onSuccess() {
                hideProgress();
                if (captchaRequest.getCode() == 100) {
                    // The button is left disabled from onBefore while the countdown starts.
                    captchaButton.startTimer();
                } else {
                    // For any code other than 100 the label and enabled state are restored so the
                    // user can retry, and the server's message is shown.
                    captchaButton.setEnabled(true);
                    captchaButton.setText("获取验证码");
                    ToastUtil.show(RenvaNiaApplication.getContext(), captchaRequest.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error, ApiResponse response, JSONObject errorResponse) {
                hideProgress();
                captchaButton.setEnabled(true);
                captchaButton.setText("获取验证码");
                // On a transport failure the same retry state is restored, with a fixed message.
                ToastUtil.show(RenvaNiaApplication.getContext(), "获取验证码失败，请重试");
            }
        });

        //提交手机认证
        certifyRequest = new ApiRequest(ApiType.Dynamic);
        certifyRequest.setCallback(new ApiCallback() {
            @Override
            public void onBefore() {
                // The modal dialog blocks the form during submission; initView disabled canceling
                // it by an outside touch.
                loadingDialog.show();
            }

            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                // Only code 100 closes the screen; any other code leaves the form filled in with
                // the server's message.
                if (certifyRequest.getCode() == 100) {
                    ToastUtil.show(RenvaNiaApplication.getContext(), "手机号认证成功");
                    getActivity().finish();
                } else {
                    ToastUtil.show(RenvaNiaApplication.getContext(), certifyRequest.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable throwable, String error, ApiResponse response, JSONObject errorResponse) {
                // Dismissing the dialog makes the form usable again.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param phoneNumber
     */
    private void sendCaptcha(String phoneNumber) {
        // When offline, only a toast is shown; no request is sent, so no callback runs and the
        // button state doesn't change.
        if (!NetworkUtil.hasConnect(getActivity())) {
            ToastUtil.show(RenvaNiaApplication.getContext(), R.string.network_error);
        } else {
            RequestParams params = new RequestParams();
            // The SMS request carries the number and a device identifier.
            params.put("mobile", phoneNumber);
            params.put("devId", SystemInfoUtil.getDeviceIdentifier(activity));
            captchaRequest.request("auth-sms.html", 1, params);
        }
    }

    /**
     * 提交认证
     *
     * @param phoneNumber
     */
    private void submitCertification(String phoneNumber, String captcha) {
        if (!NetworkUtil.hasConnect(getActivity())) {
            ToastUtil.show(RenvaNiaApplication.getContext(), R.string.network_error);
        } else {
            RequestParams params = new RequestParams();
            // The submit request sends the action "phone" together with the number and the entered
            // code.
            params.add("action", "phone");
            params.add("mobile", phoneNumber);
            params.add("auth_code", captcha);
            certifyRequest.request("auth-add.html", 1, params);
        }
    }

    //显示进度条
    private void showProgress() {
        // The null checks make this a no-op for views not yet bound. The selected flag set here is
        // cleared by hideProgress, which each captchaRequest result callback calls.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (captchaButton != null) {
            captchaButton.setSelected(true);
        }
    }

    //隐藏进度条
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (captchaButton != null) {
            captchaButton.setSelected(false);
        }
    }
}
