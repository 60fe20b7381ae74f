/*
 * Shows a text message the user sent, with a progress spinner while sending and a retry icon on
 * failure. bindContent formats the content into the text view and then applies the send state. The
 * retry icon reports the bound message to the listener. A long press copies the shown text to the
 * clipboard and shows a toast. The text width is capped once, in initContent.
 */
package com.m4399.feedback.controller.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.feedback.sdk.R;
import app.feedback.sdk.adapter.MessageAdapter;
import app.ui.click.SingleClickListener;
import app.feedback.sdk.util.DensityUtil;
import app.feedback.util.DeviceUtils;
import app.feedback.util.ScreenUtils;
import app.feedback.util.ToastUtils;

import com.m4399.feedback.widget.CircularProgress;

public class OutgoingTextHolder extends BaseMessageHolder {
    TextView messageView;
    ImageView failView;
    CircularProgress progressView;
    MessageAdapter.MessageAdapterListener listener;

    public OutgoingTextHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public OutgoingTextHolder setListener(
            MessageAdapter.MessageAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    // State 1 shows the progress, 3 the retry icon, 0 and 2 neither
    public void updateSendState(int sendState) {
        // Values outside 0 to 3 change nothing, so the views keep whatever a recycled row showed
        // before.
        if (sendState == 1) {
            progressView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
        } else if (sendState == 2 || sendState == 0) {
            progressView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
        } else if (sendState == 3) {
            failView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindContent() {
        messageView.setText(DensityUtil.formatContent( context, messageView, feedbackMsg.getContent()));
        updateSendState(feedbackMsg.getSendState());
    }

    @Override
    protected void initContent() {
        messageView = (TextView) itemView.findViewById(R.id.tv_message);
        failView = (ImageView) itemView.findViewById(R.id.iv_fail);
        progressView = (CircularProgress) itemView.findViewById(R.id.loading_progress);
        failView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reads feedbackMsg at tap time, so the resend targets the message bound most
                // recently.
                if (listener != null) {
                    listener.onResendClick(feedbackMsg);
                }
            }
        });
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the displayed text, the result of formatContent, not the raw content
                // string.
                DeviceUtils.copyToClipboard(context, messageView.getText().toString());
                ToastUtils.showToast(itemView.getContext(), R.string.m4399_fbsdk_copy_msg);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // Screen width minus 120 dp, 26 dp more room than incoming rows get; on a 1080 px screen
        // at density 3 that is 1080 - 360 = 720 px. It is computed once, when the holder is
        // created.
        int maxTextWidth =   ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context ,120f);
        messageView.setMaxWidth(maxTextWidth);
    }

}
