/*
 * Dialog that shows upload progress as text supplied by the caller, using a default theme unless
 * one is passed in.
 */
package com.renvania.media.upload.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renvania.media.upload.R;

/**
 * 视频上传进度条Dialog
 *
 */
public class UploadProgressDialog extends Dialog{

    public UploadProgressDialog(Context context) {
        this(context, R.style.YPSDK_Upload_Theme_Progress_Dialog);
    }

    public UploadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.m4399_ypsdk_widget_progress_dialog);
    }

    /**
     * The text is shown exactly as given, with no formatting; if the layout has no such text view,
     * the call does nothing.
     */
    public void setProgressText(String percent) {
        TextView textView = (TextView) findViewById(R.id.text_progress);
        if (textView != null) {
            textView.setText(percent);
        }
    }
}
