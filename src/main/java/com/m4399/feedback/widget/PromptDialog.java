/*
 * Builds a confirm/cancel prompt whose title, body, button labels and highlighted word are given
 * to the constructor and applied once in initView. Empty or null values leave the layout's own
 * text in place, except an empty cancel label, which hides the cancel button and its divider to
 * give a one-button prompt. Either button first calls the optional ButtonListener and then
 * dismisses the dialog; setTitle and setHighlight can change the text after construction.
 */
package com.m4399.feedback.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.feedback.sdk.R;
import app.ui.click.SingleClickListener;

/**
 * 提示框
 */
public class PromptDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private ColourTextView contentView;
    private Button confirmButton;
    private Button cancelButton;
    private View dividerView;

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    private String highlightText;

    private ButtonListener listener;

    /**
     * Unlike the other constructors this one uses the default dialog theme and sets no text, so
     * the layout's defaults show and the cancel button is hidden because cancelText is null.
     */
    public PromptDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 初始化弹窗
     */
    private void initView() {

        View rootView = LayoutInflater.from(context).inflate(R.layout.m4399_fbsdk_view_prompt_dialog, null);
        setContentView(rootView);

        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (ColourTextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        dividerView = findViewById(R.id.btn_division);

        // The fields are read here, so they must be assigned before initView runs; the
        // six-argument constructor does so, and later changes need setTitle or setHighlight.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            // A highlight word from the constructor is coloured with the primary colour; without
            // one the content is plain text.
            if (TextUtils.isEmpty(highlightText)) {
                contentView.setText(content);
            } else {
                contentView.setHighlightText(content, R.color.m4399_fbsdk_primary_color, highlightText);
            }
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        // The dialog dismisses on either button whether or not a listener is set.
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        // Showing is skipped when there is no context, the activity is finishing, or the dialog is
        // already visible, so a second show call has no further effect.
        if (context != null && !((Activity) context).isFinishing() && !isShowing()) {
            super.show();
        }
    }

    /**
     * @param context
     * @param content 展示的内容
     */
    public PromptDialog(Context context, String content) {
        // Gives a two-button prompt with no title or highlight and default cancel and confirm
        // labels.
        this(context, null, content, "取消", "确认", null);
    }

    /**
     * @param highlightStr 高亮的文字
     */
    public void setHighlight(String ...highlightStr) {
        // Highlighting needs the content passed at construction; with no content or no words the
        // call does nothing, and several words can be coloured at once.
        if (contentView != null && !TextUtils.isEmpty(content)) {
            if (highlightStr != null && highlightStr.length > 0) {
                contentView.setHighlightText(content, R.color.m4399_fbsdk_primary_color, highlightStr);
            }
        }
    }

    /**
     * @param context
     * @param content 展示的内容
     * @param confirmText 确认按钮的文字
     */
    public PromptDialog(Context context, String content, String confirmText) {
        // Passing null as the cancel label makes this a one-button prompt with only the confirm
        // button.
        this(context, content, null, confirmText);
    }

    /**
     * @param context
     * @param content    展示的内容
     * @param cancelText  取消的文字
     * @param confirmText 确认按钮的文字
     */
    public PromptDialog(Context context, String content, String cancelText, String confirmText) {
        this(context, null, content, cancelText, confirmText, null);
    }

    public void setTitle(String title) {
        // Empty titles are ignored, keeping the previous one; the view is updated at once since it
        // already exists after construction.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;

            if (titleView != null) {
                titleView.setText(this.title);
            }
        }
    }

    /**
     * @param title       标题
     * @param content     展示的内容
     * @param cancelText  取消的文字
     * @param confirmText 确认按钮的文字
     * @param highlightStr 高亮的文字
     */
    public PromptDialog(Context context, String title, String content, String cancelText, String confirmText, String highlightStr) {
        super(context, R.style.FeedbackSdk_Base_Dialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.highlightText = highlightStr;
        initView();
    }

    /**
     * Recolours the confirm label with the primary colour; callers opt into this per dialog.
     */
    public void applyConfirmColor() {
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.m4399_fbsdk_primary_color));
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Only onConfirm must be implemented; onCancel defaults to doing nothing.
     */
    public abstract static class ButtonListener {

        /**
         * 取消按钮被点击
         */
        public void onCancel() {
        }

        ;

        /**
         * 确认按钮被点击
         */
        public abstract void onConfirm();

        /**
         * 中间按钮被点击
         */
        public void onNeutral() {
        }

        ;

    }

}
