/*
 * Builds a dialog in the PromptDialog style and sets its layout in the constructor, so
 * setProgressMsg can find the message view at any time after construction.
 */
package com.renvania.media.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renvania.media.library.R;

/**
 * A wait dialog: a spinning bar and a message.
 */
public class ProgressDialogBar extends Dialog {

    public ProgressDialogBar(Context context) {
        super(context, R.style.PromptDialog);
        // setProgressMsg depends on this layout containing the tv_progress_msg text view.
        setContentView(R.layout.m4399_ypsdk_widget_progress_dialog_bar);
    }

    public void setProgressMsg(String msg) {
        ((TextView) findViewById(R.id.tv_progress_msg)).setText(msg);
    }
}
