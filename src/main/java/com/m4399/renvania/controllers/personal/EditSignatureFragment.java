/*
 * Edits the user's signature: it prefills the current signature, shows a live character count, and
 * on the title bar's save action checks the text before sending it through UserModifyProvider. An
 * optional audit notice from the intent is shown above the field only when it is non-empty.
 * initData wires the provider callback, which on response code 100 posts a signatureChange
 * EventMessage carrying the new text and finishes the activity. Each successful response ends with
 * a toast of the server message.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.UserModifyProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EditSignatureFragment extends BaseFragment{
    /**
     * Upper bound on the trimmed signature length for saving, and the count above which the
     * counter turns to the warning colour.
     */
    public static final int MAX_LENGTH = 70;
    private EditText signatureEdit;
    private String signature;
    private String auditTip;
    private UserModifyProvider dataProvider;
    private TextView lengthText;
    @Override
    protected void initData() {
        dataProvider = new UserModifyProvider();
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject rawData) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showProgressDialog("修改中",false);
            }

            @Override
            public void onSuccess() {
                if (dataProvider.getCode() == 100) {
                    // Uses the inherited activity reference; when it is null nothing is posted and
                    // the screen stays open, though the toast still shows.
                    if (activity != null) {
                        String sign = StringUtil.getTrimmedText(signatureEdit);
                        EventMessage eventMessage = new EventMessage("signatureChange");
                        Bundle bundle = new Bundle();
                        bundle.putString("signature",sign);
                        eventMessage.setData(bundle);
                        EventBus.getDefault().post(eventMessage);
                        activity.finish();
                    }
                }
                ToastUtil.showToast(RenvaNiaApplication.getContext(), dataProvider.getMessage());
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void initViews() {
        ((TextView)getView().findViewById(R.id.tv_audit)).setText(auditTip);
        getView().findViewById(R.id.ll_audit).setVisibility(TextUtils.isEmpty(auditTip) ? View.GONE : View.VISIBLE);
        signatureEdit = (EditText) getView().findViewById(R.id.et_signature);
        lengthText = (TextView) getView().findViewById(R.id.tv_length);
        // Added before the prefill below, so setting the existing signature already updates the
        // counter.
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text including surrounding spaces, while saving checks the
                // trimmed text: 70 characters plus a trailing space shows 71 in the warning colour
                // yet passes the length check.
                int length = s.length();
                lengthText.setText(String.valueOf(length));
                lengthText.setTextColor(getResources().getColor(length>MAX_LENGTH?R.color.m4399youpai_warning_color:R.color.m4399youpai_text_secondary_color));
            }
        });
        if(!TextUtils.isEmpty(signature)){
            signatureEdit.setText(signature);
            signatureEdit.setSelection(signature.length());
        }
        titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("editsign_button_save_click");
                String sign = signatureEdit.getText().toString().trim();
                // Checks run in this order and only the first failure is reported: empty,
                // unchanged, over 70 characters, more than 8 lines.
                if(TextUtils.isEmpty(sign)){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "签名不能为空哦~");
                }else if(sign.equals(signature)){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "和之前签名一样哦~");
                }else if(sign.length()> MAX_LENGTH){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), getString(R.string.anchor_notice_over_words, MAX_LENGTH));
                }else if(signatureEdit.getLineCount()>8){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), getString(R.string.anchor_notice_over_line));
                } else {
                    dataProvider.request("user-modify.html", 1, dataProvider.createSignParams(sign));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_edit_signature, container, false);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Either extra may be null; auditTip and the prefill both go through TextUtils.isEmpty,
        // and sign.equals(null) is false.
        signature = intent.getStringExtra("signature");
        auditTip = intent.getStringExtra("auditTip");
    }

}
