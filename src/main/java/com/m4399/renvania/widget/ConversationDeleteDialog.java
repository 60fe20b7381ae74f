/*
 * Single-action dialog that shows a caller-supplied title on one tappable text view and treats a
 * tap on it as confirmation to delete. The content is built in onCreate, so the title is fixed at
 * construction. The confirm listener can be set any time before the tap.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.renvania.framework.widget.ConfirmDialog;

import app.ui.click.SingleClickListener;

/**
 * 删除会话对话框
 */

public class ConversationDeleteDialog extends Dialog {

    private TextView deleteView;

    private String title;

    private ConfirmDialog.OnConfirmListener confirmListener;

    /**
     * This only stores the title. The layout is inflated later in onCreate, the first time the
     * dialog is shown.
     */
    public ConversationDeleteDialog(@NonNull Context context, String title) {
        super(context, R.style.RenvaNia_Base_Dialog);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_widget_conversation_delete_dialog);

        deleteView = (TextView) findViewById(R.id.tv_delete_conversation);
        deleteView.setText(title);

        // A tap runs the optional confirm callback first and then closes the dialog. There is no
        // separate cancel control in this code.
        deleteView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public void setOnConfirmListener(ConfirmDialog.OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
