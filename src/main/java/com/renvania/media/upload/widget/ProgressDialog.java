/*
 * A themed dialog that shows a fixed progress layout, whose one text view can be given a message
 * or hidden.
 */
package com.renvania.media.upload.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renvania.media.upload.R;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        // Uses the upload module's progress-dialog theme when the caller does not pick one.
        this(context, R.style.YPSDK_Upload_Theme_Progress_Dialog);
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);

        // The layout is set in the constructor, so both setters can find the text view before the
        // dialog is shown.
        setContentView(R.layout.m4399_ypsdk_widget_progress_dialog);
    }

    public void setProgressMsg(String msg) {
        TextView tvMsg = findViewById(R.id.text_progress);
        // If the layout has no such view, the call does nothing.
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
    }

    /**
     * Shows or hides the message under the spinner.
     */
    public void setMsgViewVisibility(int visibility) {
        TextView tvMsg = findViewById(R.id.text_progress);
        if (tvMsg != null) {
            // Takes the standard View visibility constants.
            tvMsg.setVisibility(visibility);
        }
    }

}
