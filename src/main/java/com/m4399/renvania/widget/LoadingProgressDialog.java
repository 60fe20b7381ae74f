/*
 * Dialog that shows the progress layout with a text label; the one-argument constructor applies
 * the CustomProgressDialog style.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.m4399.renvania.R;

/**
 * 自定义ProgressDialog
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        this(context, R.style.CustomProgressDialog);
    }

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.m4399_view_progress_layout);
    }

    public void setMessage(String txt) {
        // The label is looked up on each call, and if the layout has no such view the message is
        // dropped without error.
        TextView textView = (TextView) this.findViewById(R.id.text_progress);
        if (textView != null) {
            textView.setText(txt);
        }
    }

}
