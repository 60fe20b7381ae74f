/*
 * Displays shared video, live and activity cards in the chat list, chosen by the message status.
 * bindMessage picks the label icon, default image and whether the nickname and divider show. The
 * click listener switches on the same status values to open the video player, the live player or
 * the activity detail page. Both switches must keep the same status ranges, or a card would look
 * like one kind and open another.
 */
package com.m4399.renvania.controllers.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.storage.database.chat.ChatMessage;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.framework.util.ImageUtil;

/**
 * Description:聊天界面视频直播分享
 */
public class ChatMediaShareHolder extends ChatMessageViewHolder {
    TextView titleText;
    TextView userNickText;
    ImageView iconView;
    ImageView labelIcon;
    View contentView;
    View dividerView;

    public ChatMediaShareHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        userNickText = (TextView) itemView.findViewById(R.id.tv_user_nick);
        iconView = (ImageView) itemView.findViewById(R.id.riv_icon);
        labelIcon = (ImageView) itemView.findViewById(R.id.iv_label_icon);
        contentView = itemView.findViewById(R.id.rl_content);
        dividerView = itemView.findViewById(R.id.v_divider);
        // Status is read at tap time from the holder's current message, so recycled holders open
        // the right target. A status outside 5 to 10 makes the tap do nothing.
        contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 5/6 video, 7/8 live, 9/10 activity
                switch (message.getStatus()) {
                    case 5:
                    case 6:
                        // Each target receives the message's count as its first argument. Video
                        // also receives the title, tag, link URL and extra data in this order.
                        PlayVideoActivity.enterActivity(context, message.getCount()
                                , message.getTitle(), message.getTag(), message.getLinkUrl(), message.getExtraData());
                        break;
                    case 7:
                    case 8:
                        // The count value is passed as the live room id.
                        LivePlayerUtil.enterLivePlayerById(context, message.getCount());
                        break;
                    case 9:
                    case 10:
                        // Activity shares pass only the count to the detail page.
                        ActiveDetailPageActivity.enterActivity(context, message.getCount());
                        break;
                }

            }
        });
    }

    @Override
    public void bindMessage(ChatMessage message) {
        super.bindMessage(message);
        titleText.setText(message.getTitle());
        // Views are recycled, so the video and live cases set the nickname and divider back to
        // VISIBLE. Without this, a row last used for an activity share would keep them GONE.
        switch (message.getStatus()) {
            case 5:
            case 6:
                labelIcon.setImageResource(R.drawable.m4399_png_guild_chat_msg_video_label_icon);
                // For video and live shares the replyTo field is shown as the nickname line.
                userNickText.setText(message.getReplyTo());
                userNickText.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                // For video and live, the thumbnail loads from the link URL with the media default
                // image as the fallback resource.
                ImageUtil.load(context, message.getLinkUrl(), iconView, R.drawable.m4399_png_media_logo_default);
                break;
            case 7:
            case 8:
                labelIcon.setImageResource(R.drawable.m4399_png_guild_chat_msg_live_label_icon);
                userNickText.setText(message.getReplyTo());
                userNickText.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                ImageUtil.load(context, message.getLinkUrl(), iconView, R.drawable.m4399_png_media_logo_default);
                break;
            // Activity shares hide the nickname and divider and use their own default image. A status
            // outside 5 to 10 updates only the title.
            case 9:
            case 10:
                labelIcon.setImageResource(R.drawable.m4399_png_guild_chat_msg_acitve_label_icon);
                userNickText.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                ImageUtil.load(context, message.getLinkUrl(), iconView, R.drawable.m4399_png_media_activity_logo_default);
                break;
        }

    }
}
