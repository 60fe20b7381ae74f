/*
 * Shows one tappable text line, labelled with the constructor's text, that calls an optional
 * ClickListener and then dismisses the dialog. Unlike the other dialogs, the layout is built in
 * onCreate, so deleteView exists only after the dialog has first been shown.
 */
package com.m4399.feedback.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import app.feedback.sdk.R;
import app.ui.click.SingleClickListener;

/**
 * 删除对话相关弹窗
 */
public class SingleButtonDialog extends Dialog {

    private String text;
    private TextView deleteView;

    private ClickListener listener;

    public SingleButtonDialog(@NonNull Context context, String text) {
        super(context, R.style.FeedbackSdk_Base_Dialog);
        this.text  = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_fdsdk_widget_single_btn_dialog);

        deleteView = (TextView) findViewById(R.id.tv_delete_conversation);
        deleteView.setText(text);
        deleteView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener runs before dismiss and may be null, in which case a tap only
                // closes the dialog.
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
            }
        });
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onClick();
    }

}
