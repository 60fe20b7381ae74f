/*
 * A two-button confirm dialog with an optional title, message and button labels. The constructors
 * only store the texts; onCreate inflates the layout and applies them, and any null or empty text
 * leaves the layout's default. Clicks on either button go to a DialogCallback set through
 * setDialogCallback, after which the dialog dismisses itself.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.renvania.R;

/**
 * A Prompt Dialog
 */
public class PromptDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleText;
    private TextView mContentText;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    private String mTitle;
    private String mContent;
    private String mCancelBtnText;
    private String mConfirmBtnText;

    private Context mContext;
    private DialogCallback mDialogCallback;

    /**
     * This constructor uses the default dialog theme rather than the PromptDialog style, and
     * leaves every text null, so the layout defaults show.
     */
    public PromptDialog(Context context) {
        super(context);
        mContext = context;
    }

    public PromptDialog(Context context, String content) {
        this(context, null, content, null, null);
    }

    public PromptDialog(Context context, String title, String content) {
        this(context, title, content, null, null);
    }

    public PromptDialog(Context context, String content, String cancelBtnText, String confirmBtnText) {
        this(context, null, content, cancelBtnText, confirmBtnText);
    }

    public PromptDialog(Context context, String title, String content, String cancelBtnText, String confirmBtnText) {
        super(context, R.style.PromptDialog);
        mContext = context;
        mTitle = title;
        mContent = content;
        mCancelBtnText = cancelBtnText;
        mConfirmBtnText = confirmBtnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The view is inflated without a parent and then set as the whole content, so the
        // findViewById calls below search this layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.m4399_view_prompt_dialog, null);
        setContentView(view);

        mTitleText = (TextView) findViewById(R.id.tv_title);
        mContentText = (TextView) findViewById(R.id.tv_content);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm);

        // Each text replaces the layout's default only when it is non-empty.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleText.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mContentText.setText(mContent);
        }
        if (!TextUtils.isEmpty(mCancelBtnText)) {
            mCancelBtn.setText(mCancelBtnText);
        }
        if (!TextUtils.isEmpty(mConfirmBtnText)) {
            mConfirmBtn.setText(mConfirmBtnText);
        }

        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dismiss sits inside this null check, so without a callback neither button closes the
        // dialog.
        if (mDialogCallback != null) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    mDialogCallback.onCancel();
                    break;

                case R.id.btn_confirm:
                    mDialogCallback.onConfirm();
                    break;
            }

            dismiss();
        }
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
    }


    /**
     * Subclasses must implement onConfirm; onCancel and onDismiss are optional and do nothing
     * unless overridden.
     */
    public static abstract class DialogCallback {

        public abstract void onConfirm();

        public void onCancel() {    }

        public void onDismiss() {   }

    }

}
