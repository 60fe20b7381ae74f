/*
 * Feedback form. initViews fills the contact field with the last saved contact, hides the soft
 * keyboard when the form layout is touched, and sends on submit. sendSuggestion rejects empty text
 * and bad contacts, saves the contact, and posts the text with app and device details through
 * feedbackProvider. The provider's callback turns the server's result code into a toast and, on
 * success, closes the screen. feedbackProvider is created in initData and must exist before a
 * submit.
 */
package com.m4399.renvania.controllers.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.InputValidator;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.framework.util.ToastUtil;

import org.json.JSONObject;

/**
 * 建议视图
 *
 */
public class SuggestFragment extends BaseFragment {
    private EditText suggestEditText;
    private EditText contactEditText;
    private GenericDataProvider feedbackProvider;

    @Override
    protected void initData() {

        feedbackProvider = new GenericDataProvider(ApiType.Dynamic);
        feedbackProvider.setCallback(new ProviderCallback() {

            @Override
            public void onBefore() {
                // Shown before each request is sent.
                ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.suggest_sending));
            }

            @Override
            public void onSuccess() {
                // If the fragment is no longer attached, the callback returns before getResources
                // or finish is used. Code 100 shows success and closes the screen; 99 and 98 show
                // error toasts; any other code shows nothing.
                int re = feedbackProvider.getCode();
                if (getActivity() == null) return;
                if (re == 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.suggest_send_success));
                    getActivity().finish();
                }
                if (re == 99) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.suggest_wrong_suggest));
                }
                if (re == 98) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.suggest_wrong_address));
                }
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus type, JSONObject extras) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater infalater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container.
        return infalater.inflate(R.layout.m4399_fragment_mine_setting_suggest, container, false);

    }

    @Override
    protected void initViews() {

        Button submitButton = (Button) getView().findViewById(R.id.bt_submit);
        suggestEditText = (EditText) getView().findViewById(R.id.et_sug);
        contactEditText = (EditText) getView().findViewById(R.id.et_way);

        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.ll_suggest);

        // Runs after contactEditText is assigned above, since it writes into that field.
        fillLastAddress();

        //设置layout点击监听
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity activity = getActivity();
                if (activity == null) return false;

                // The result of hideSoftInputFromWindow is returned as the touch-consumed flag.
                // With no activity or no focused view, it returns false and the touch passes on.
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = activity.getCurrentFocus();
                if (inputMethodManager != null && view != null) {
                    return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });

        suggestEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checks the whole field on each change. The toast fires only when the length is
                // exactly 300, not when it is above that.
                if (suggestEditText.getText().toString().length() == 300) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.suggest_words_over));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSuggestion();
            }
        });
    }

    /**
     * 获取上一次输入的地址
     */
    public void fillLastAddress() {
        String address = SharedPreferencesUtil.getAddress();
        // An empty saved contact leaves the field as the layout set it.
        if (!address.equals("")) {
            contactEditText.setText(address);
        }
    }

    /**
     * 发送意见反馈
     */
    public void sendSuggestion() {
        String suggestString = suggestEditText.getText().toString().trim();
        String addressString = contactEditText.getText().toString().trim();
        // Text that is empty after trimming shows a toast and sends nothing.
        if (suggestString.equals("")) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.suggest_no_suggest));
            return;
        }

        // The contact passes when it is empty or passes any one of isValidEmail, isValidPhone or
        // isValidQq. For example, an empty contact is accepted, while text matching none of the
        // three is rejected with a toast.
        if (!InputValidator.isValidEmail(addressString)
                && !InputValidator.isValidPhone(addressString)
                && !InputValidator.isValidQq(addressString)
                && !addressString.equals("")) {

            ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.suggest_wrong_address));
            return;
        }

        // The contact is saved before the request, so it is kept for the next visit even if
        // sending fails.
        SuggestFragment.this.saveAddress(addressString);

        RequestParams param = new RequestParams();
        param.put("content", suggestString);//意见
        param.put("contact", addressString);//联系方式
        param.put("version", AppConfig.getVersionName()); //应用版本
        param.put("platform", AppConfig.getAndroidVersionString());//系统
        param.put("model", AppConfig.cacheDeviceModel());//型号
        param.put("ypsafe", AppConfig.getDeviceId());//设备号
        param.put("versionCode", AppConfig.getVersionCode());//版本号
        param.put("netWork", NetworkUtil.getNetworkName());//网络类型
        param.put("appMetaData", AppConfig.getMetaDataString(getActivity(), "UMENG_CHANNEL"));//渠道
        // All fields go in one RequestParams to "feedback-send.html". The result arrives through
        // the callback set in initData.
        feedbackProvider.request("feedback-send.html", 1, param);
    }

    /**
     * 保存输入的地址
     */
    public void saveAddress(String address) {
        // Read back by fillLastAddress the next time the form opens.
        SharedPreferencesUtil.setAddress(address);
    }
}
