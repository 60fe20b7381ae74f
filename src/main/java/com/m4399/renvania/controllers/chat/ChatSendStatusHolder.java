/*
 * Shows the delivery state of an outgoing chat message: a spinner while sending, nothing once
 * sent, and a failure icon with an optional reason text otherwise. bindMessage calls
 * showSendStatus, which can also be called on its own to refresh a row when the state changes.
 * Tapping the failure icon passes the holder's current message to an optional resend listener set
 * by the owner.
 */
package com.m4399.renvania.controllers.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.storage.database.chat.ChatMessage;
import com.m4399.renvania.widget.CircularProgress;
import app.ui.click.SingleClickListener;

public class ChatSendStatusHolder extends ChatMessageViewHolder {
    ImageView failIcon;
    TextView tipText;
    CircularProgress loadingProgress;
    /**
     * The listener is optional; while it is null, taps on the failure icon are ignored.
     */
    OnResendListener resendListener;


    public ChatSendStatusHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        failIcon = (ImageView) itemView.findViewById(R.id.iv_fail);
        tipText = (TextView) itemView.findViewById(R.id.tv_tip);
        loadingProgress = (CircularProgress) itemView.findViewById(R.id.loading_progress);
        // The message is read at tap time, so a recycled holder resends the message it currently
        // shows.
        failIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (resendListener != null) {
                    resendListener.onResend(message);
                }
            }
        });
    }

    // send state: 0 sending, 1 sent, 2 failed, 3-6 failed with a reason shown
    public void showSendStatus(ChatMessage message) {
        // Every case sets all three views explicitly because holders are reused. For a state
        // outside 0 to 6 the views keep their previous visibility.
        switch (message.getSendState()) {
            case 0:
                loadingProgress.setVisibility(View.VISIBLE);
                failIcon.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                break;
            case 1:
                loadingProgress.setVisibility(View.GONE);
                failIcon.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                break;
            case 2:
                failIcon.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                break;
            case 3:
                failIcon.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                // Reason texts are fixed strings, one for each of the states 3 to 6. State 2 shows
                // the icon without any text.
                tipText.setText("因帐号违规操作，消息发送失败");
                break;
            case 4:
                failIcon.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("对方设置聊天屏蔽，消息发送失败");
                break;
            case 5:
                failIcon.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("对方开启陌生人免打扰，消息发送失败");
                break;
            case 6:
                failIcon.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("对方已加入黑名单，请先移出黑名单后可聊天");
                break;
        }
    }

    @Override
    public void bindMessage(ChatMessage message) {
        super.bindMessage(message);
        // Kept separate so a send-state change can update only these views through showSendStatus.
        showSendStatus(message);
    }

    public interface OnResendListener {
        void onResend(ChatMessage message);
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public ChatSendStatusHolder setResendListener(OnResendListener resendListener) {
        this.resendListener = resendListener;
        return this;
    }
}
