/*
 * Shows an incoming text message with an optional contact tip below it. Tapping the tip calls the
 * listener's onMenuClick. bindContent formats the content and shows the tip only when the message
 * asks for the contact guide. A long press on the text copies it and shows a toast.
 */
package com.m4399.feedback.controller.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.feedback.sdk.R;
import app.feedback.sdk.adapter.MessageAdapter;
import app.ui.click.SingleClickListener;
import app.feedback.sdk.util.DensityUtil;
import app.feedback.util.DeviceUtils;
import app.feedback.util.ScreenUtils;
import app.feedback.util.ToastUtils;

public class TextMessageHolder extends BaseMessageHolder {
    private TextView messageView;
    private TextView contactTipView;
    private MessageAdapter.MessageAdapterListener listener;

    public TextMessageHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bindContent() {
        messageView.setText(DensityUtil.formatContent(context, messageView, feedbackMsg.getContent()));
        contactTipView.setVisibility(feedbackMsg.showContactGuide() ? View.VISIBLE : View.GONE);
        // A new click listener is attached on each bind that shows the tip. When the tip is
        // hidden, the old listener stays but a gone view cannot be tapped.
        if (feedbackMsg.showContactGuide()) {
            contactTipView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The listener is read at tap time and may be null.
                    if (listener != null) {
                        listener.onMenuClick();
                    }
                }
            });
        }

    }

    @Override
    protected void initContent() {
        contactTipView = (TextView) itemView.findViewById(R.id.tv_contact_tips);
        messageView = (TextView) itemView.findViewById(R.id.tv_message);
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DeviceUtils.copyToClipboard(context, messageView.getText().toString());
                ToastUtils.showToast(itemView.getContext(), R.string.m4399_fbsdk_copy_msg);
                return true;
            }
        });
        // Screen width minus 146 dp, the same cap answer rows use, applied to both the tip and the
        // message.
        int maxTextWidth =   ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 146f);
        contactTipView.setMaxWidth(maxTextWidth);
        messageView.setMaxWidth(maxTextWidth);

    }

    public TextMessageHolder setListener(MessageAdapter.MessageAdapterListener mListener) {
        this.listener = mListener;
        return this;
    }

}
