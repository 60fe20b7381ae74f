/*
 * Shows a dialog with a progress bar, an optional title and a whole-number percentage, and the
 * user cannot cancel it by back or outside touch. setProgress updates the bar immediately and
 * stores the value, then queues a main-looper message only if none is pending. That message later
 * formats progress divided by max into the percent text, so rapid calls collapse into one text
 * update. show resets progress to zero first, and dismiss drops any pending update. The close icon
 * calls the CloseListener before dismissing.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.renvania.R;
import app.ui.click.SingleClickListener;

import java.text.NumberFormat;

/**
 * 通用进度条对话框
 */

public class CommonProgressDialog extends Dialog {

    private String title;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView percentView;
    private ImageView closeButton;
    private CloseListener listener;

    /**
     * Denominator for the percent text; setMax keeps it in step with the bar.
     */
    private int max = 100;
    private int progress;
    private NumberFormat percentFormat;
    private static final int MSG_UPDATE_PROGRESS = 1;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the fields when the message is handled, so it shows the newest progress; e.g.
            // progress 50 with max 200 gives 0.25, shown as 25%.
            percentView.setText(percentFormat.format((double) progress
                    / (double) max));
        }
    };
    protected int getLayoutId() {
        return R.layout.m4399_widget_common_progress_dialog;
    }

    public CommonProgressDialog(Context context) {
        this(context, null);
    }

    public CommonProgressDialog(Context context, String title) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.title = title;

        initPercentFormat();
        initView();
    }

    private void initPercentFormat() {
        // No fraction digits, so the fraction is rounded to a whole percent.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    private void initView() {
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        percentView = (TextView) findViewById(R.id.tv_progress_percent);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        if (titleView != null && !TextUtils.isEmpty(title)) {
            // A colon separator is appended; a null or empty title leaves the layout's own text.
            titleView.setText(title + " : " );
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dismiss();
                }
            });
        }
    }

    public void setMax(int max) {
        progressBar.setMax(max);
        this.max = max;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        this.progress = progress;
        scheduleProgressUpdate();
    }

    public int getProgress() {
        return progress;
    }

    public void setCancelListener(CloseListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    private void scheduleProgressUpdate() {
        // No new message while one is queued, since the queued one will read the latest progress
        // anyway.
        if (handler != null && !handler.hasMessages(MSG_UPDATE_PROGRESS)) {
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    @Override
    public void dismiss() {
        // Drops a queued update so the percent text is not written after the dialog closes.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        super.dismiss();
    }

    @Override
    public void show() {
        // Each showing starts from 0 percent.
        setProgress(0);
        super.show();
    }

    /**
     * Subclass and override onCancel; the default does nothing.
     */
    public static abstract class CloseListener {
        public void onCancel() {
        }
    }
}
