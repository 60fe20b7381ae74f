/*
 * Shows a dialog where the user edits one contact string, prefilled from FeedbackPrefs, and writes
 * the trimmed text back to FeedbackPrefs when Save is tapped. The view is built in the
 * constructor, so the dialog is ready as soon as it is created; Cancel and Save both dismiss it,
 * but only Save stores anything.
 */
package com.m4399.feedback.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import feedback.sdk.core.FeedbackSdk;
import app.feedback.sdk.R;
import app.ui.click.SingleClickListener;
import app.feedback.util.FeedbackPrefs;

/**
 * 设置联系方式弹窗
 */
public class ContactSetDialog extends Dialog {

    private EditText contactInput;
    private Button saveButton;
    private Button cancelButton;

    private Context context;

    public ContactSetDialog(@NonNull Context context) {
        super(context, R.style.FeedbackSdk_Base_Dialog);
        this.context = context;
        initView();
    }

    /**
     * 保存联系方式并关闭弹窗
     */
    private void submit() {
        // Trimmed text is saved even when empty, so saving a blank field overwrites any stored
        // contact with an empty string.
        String content = contactInput.getText().toString().trim();
        FeedbackPrefs.setContactInfo(context, content);
        dismiss();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        View rootView = LayoutInflater.from(context).inflate(R.layout.m4399_fdsdk_widget_contact_set_dialog_layout, null);
        setContentView(rootView);
        // Outside touches are ignored, so a stray tap cannot discard the typed contact.
        setCanceledOnTouchOutside(false);

        contactInput = (EditText) rootView.findViewById(R.id.edt_contact_info);
        saveButton = (Button) rootView.findViewById(R.id.btn_save);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        saveButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The SDK event listener is optional; when set, it is told about the save tap
                // before the value is stored.
                if (FeedbackSdk.getInstance().getEventListener() != null) {
                    FeedbackSdk.getInstance().getEventListener().onReceive("suggest_button_save_address_click", null);
                }
                submit();
            }
        });
        String addrStr = FeedbackPrefs.getContactInfo(context);
        // Moving the cursor to the end of the prefilled text lets the user append straight away;
        // nothing is set when no contact is stored.
        if (!TextUtils.isEmpty(addrStr)) {
            contactInput.setText(addrStr);
            contactInput.setSelection(addrStr.length());
        }
    }

}
