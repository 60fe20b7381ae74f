/*
 * Holds a guild chat history and turns each message into one of five row kinds: own text, others'
 * text, own shared media (live, video, activity), others' shared media, and notices.
 * getItemViewType maps a message's type and isMine to a view type, and onCreateViewHolder maps
 * that view type to a layout. The view holder then binds the views that message kind uses. A date
 * header appears only when at least 180 seconds separate a message from the one before it.
 * addMessage and addMessages change the shared messages list and trigger redraws, while long-press
 * and resend actions are passed out through MessageActionListener.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.GuildChatMsg;
import com.m4399.renvania.entity.GuildChatStyleMsg;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DateUtils;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.view.CircleImageView;
import com.m4399.renvania.widget.ChatFaceTextView;
import com.m4399.renvania.widget.ConversationDeleteDialog;
import com.m4399.renvania.widget.GuildMemberInfoDialog;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuildChatAdapter extends RecyclerView.Adapter<GuildChatAdapter.GuildChatViewHolder> {


    /**
     * The gap is in seconds. onBindViewHolder multiplies createTime by 1000 to get a millisecond
     * date, so createTime counts seconds and 180 is three minutes.
     */
    private static final int TIME_GROUP_INTERVAL = 180;
    private static final String FACE_TAG_PATTERN = "\\[([\u4e00-\u9fa5])+\\]";

    /**
     * Ordered with the oldest message at index 0. addMessage appends at the end and paged history
     * is inserted at the front, which is why getFirstMessageId reads index 0.
     */
    private final List<GuildChatMsg> messages = new ArrayList<>();

    private MessageActionListener listener;

    /**
     * The date shows above a row when it is the first row, or when its createTime is at least
     * TIME_GROUP_INTERVAL after the previous row. Example: previous 1000 and current 1179 give a
     * gap of 179, so the date is hidden; at 1180 the gap is 180 and the date shows.
     */
    private boolean shouldShowTime(int pos) {
        GuildChatMsg nextMessage, preMessage = null;
        nextMessage = messages.get(pos);
        pos--;
        if (pos >= 0) {
            preMessage = messages.get(pos);
        }

        return null == preMessage || nextMessage.getCreateTime()
                - preMessage.getCreateTime() >= TIME_GROUP_INTERVAL;


    }

    /**
     * Returns the id of the oldest loaded message, or -1 when nothing is loaded.
     */
    public long getFirstMessageId() {
        return messages.isEmpty() ? -1 : messages.get(0).getId();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 gives view type 0 (own) or 1 (others), and types 2, 3 and 4 give 2 or 3. Every
        // other type, including notices 5 and 6, gives 4. These numbers must stay in step with the
        // switch in onCreateViewHolder.
        int itemViewType = 4;
        GuildChatMsg guildChatMsg = messages.get(position);
        switch (guildChatMsg.getType()) {
            //文字消息
            case 1:
                if (guildChatMsg.isMine()) {
                    itemViewType = 0;
                } else {
                    itemViewType = 1;
                }
                break;
            //媒体消息
            case 4:
            case 3:
            case 2:
                if (guildChatMsg.isMine()) {
                    itemViewType = 2;
                } else {
                    itemViewType = 3;
                }
                break;
            //通知消息
            case 5:
            case 6:
            default:
                itemViewType = 4;
                break;
        }
        return itemViewType;
    }

    public void setMessageActionListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the list without notifying the RecyclerView, so the caller must trigger a redraw.
     */
    public void clearMessages() {
        messages.clear();
    }

    @NonNull
    @Override
    public GuildChatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        int layoutId = R.layout.m4399_view_chat_message_receive_notice;
        switch (viewType) {
            //我发的文字
            case 0:
                layoutId = R.layout.m4399_view_chat_message_send;
                break;
            //别人发的文字
            case 1:
                layoutId = R.layout.m4399_view_chat_message_receive;
                break;
            //我发的媒体消息
            case 2:
                layoutId = R.layout.m4399_view_chat_message_send_media;
                break;
            //别人发的媒体消息
            case 3:
                layoutId = R.layout.m4399_view_chat_message_receive_media;
                break;
            //通知消息
            case 4:
            default:
                layoutId = R.layout.m4399_view_chat_message_receive_notice;
                break;
        }
        // Inflated against the parent but not attached, so the row gets the RecyclerView's layout
        // parameters and the RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new GuildChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuildChatViewHolder holder, int position) {
        GuildChatMsg msg = messages.get(position);
        holder.bindMessage(msg);
        // createTime is converted from seconds to milliseconds for DateUtils.formatChatTime.
        holder.bindDate(shouldShowTime(position), ((long) msg.getCreateTime()) * 1000);
    }


    /**
     * Synchronized on the adapter together with addMessages, so the two never change messages at
     * the same time.
     */
    public synchronized void addMessage(GuildChatMsg msg) {
        boolean needDataChange = true;

        //如果是用户更改信息的通知消息、需要更新消息列表
        if (msg.getType() == 5) {
            //刷新列表中的所有用户消息
            for (GuildChatMsg guildChatMsg : messages) {
                // A type 5 notice carries a user's new identity. Every listed non-notice message
                // (type below 5) from the same uid takes that identity type and logo. Since
                // earlier rows then change, a full refresh replaces the single-insert
                // notification.
                if (guildChatMsg.getType() < 5 && msg.getUid().equals(guildChatMsg.getUid())) {
                    guildChatMsg.setIdentityType(msg.getIdentityType());
                    guildChatMsg.setIdentityLogo(msg.getIdentityLogo());
                    needDataChange = false;
                }
            }
        }

        // The notice itself is still appended as a row of its own.
        messages.add(msg);
        if (needDataChange) {
            notifyItemInserted(getItemCount() - 1);
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * Merges a page of messages. Into an empty list the page is copied as is. With startId above 0
     * the page is taken as older history and placed in front. Otherwise it is treated as newer
     * messages that may overlap what is already loaded.
     */
    public synchronized void addMessages(List<GuildChatMsg> guildMessages, long startId) {
        if (null == guildMessages || guildMessages.isEmpty()) {
            return;
        }

        if (getItemCount() == 0) {
            messages.addAll(guildMessages);
        } else {
            if (startId > 0) {
                messages.addAll(0, guildMessages);
            } else {
                // Appends only the incoming messages that come before the first one whose id is
                // already present. Example: loaded ids [10, 11] and incoming [12, 13, 11] stop at
                // index 2, so only 12 and 13 are appended. If the very first incoming id is
                // already loaded, nothing is added.
                for (int i = 0; i < guildMessages.size(); i++) {
                    GuildChatMsg gM = guildMessages.get(i);
                    for (int j = 0; j < messages.size(); j++) {
                        if (gM.getId() == messages.get(j).getId()) {
                            messages.addAll(guildMessages.subList(0, i));
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }

                // No overlap was found, so the whole page is appended.
                messages.addAll(guildMessages);

            }
        }

        notifyDataSetChanged();
    }

    final class GuildChatViewHolder extends RecyclerView.ViewHolder {
        /**
         * 20dp converted to pixels for the device's screen density.
         */
        int horizontalPadding;
        TextView dateText;
        //所有气泡共用部分
        CircleImageView avatarView;
        ChatFaceTextView messageText;
        View loadingProgress;
        View failIcon;
        ImageView guildJobIcon;
        TextView userNickText;
        //分享内容View
        View contentLayout;
        ImageView logoIcon;
        TextView titleText;
        ImageView labelIcon;
        View divider;
        TextView authorNickText;
        //通知消息
        TextView noticeStartText;
        TextView noticeEndText;

        /**
         * Looks up the same ids whatever layout was inflated. findViewById returns null for an id
         * the layout lacks, so each bind path must touch only the views its own message kind uses.
         */
        public GuildChatViewHolder(View itemView) {
            super(itemView);
            horizontalPadding = DensityUtil.dip2px(itemView.getContext(), 20);
            dateText = itemView.findViewById(R.id.tv_date);
            //获取公用的控制view
            avatarView = itemView.findViewById(R.id.iv_avatar);
            messageText = itemView.findViewById(R.id.tv_message);
            loadingProgress = itemView.findViewById(R.id.loading_progress);
            failIcon = itemView.findViewById(R.id.iv_fail);
            guildJobIcon = itemView.findViewById(R.id.iv_guild_job);
            userNickText = itemView.findViewById(R.id.iv_user_nick);

            //获取分享内容的控制view
            contentLayout = itemView.findViewById(R.id.rl_content);
            logoIcon = itemView.findViewById(R.id.riv_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            labelIcon = itemView.findViewById(R.id.iv_label_icon);
            divider = itemView.findViewById(R.id.v_divider);
            authorNickText = itemView.findViewById(R.id.tv_user_nick);

            //获取通知消息的控制view
            noticeStartText = itemView.findViewById(R.id.tv_notice_start);
            noticeEndText = itemView.findViewById(R.id.tv_notice_end);

        }

        /**
         * 绑定各种类型聊天用户信息
         */
        private void bindUserInfo(final GuildChatMsg msg) {

            // Text and media rows share this method. The avatar, nickname and identity logo all
            // open the same member info dialog for this message's guild and uid.
            ImageUtil.load(itemView.getContext(), msg.getUserImg(), avatarView, ImageUtil.DefaultImageType.USER);
            avatarView.setFlag(msg.getCertificationType());
            View.OnClickListener listener1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtil.trackEvent("guild_chat_user_click");
                    GuildMemberInfoDialog dialog = new GuildMemberInfoDialog(v.getContext());
                    dialog.bind(msg.getGuildId(), msg.getUid(), msg.getUserImg(), msg.getUserNick());
                    dialog.show();
                }
            };
            avatarView.setOnClickListener(listener1);

            //是我
            if (msg.isMine()) {
                switch (msg.getSendStatus()) {
                    //正在发送
                    case 0:
                        loadingProgress.setVisibility(View.VISIBLE);
                        failIcon.setVisibility(View.GONE);
                        break;
                    //发送失败
                    case 2:
                        loadingProgress.setVisibility(View.GONE);
                        failIcon.setVisibility(View.VISIBLE);
                        failIcon.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                showResendDialog(v.getContext(), msg);
                            }
                        });
                        break;
                    default:
                        loadingProgress.setVisibility(View.GONE);
                        failIcon.setVisibility(View.GONE);
                        break;
                }
            } else {
                userNickText.setText(msg.getUserNick());
                userNickText.setVisibility(View.VISIBLE);
                // The job icon is hidden first and shown again only when an identity logo exists,
                // because a recycled row may still show a previous sender's icon.
                guildJobIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(msg.getIdentityLogo())) {
                    ImageUtil.load(itemView.getContext(), msg.getIdentityLogo(), guildJobIcon);
                    guildJobIcon.setVisibility(View.VISIBLE);
                }
                userNickText.setOnClickListener(listener1);
                guildJobIcon.setOnClickListener(listener1);
            }

        }

        /**
         * On confirm, moves the message to the end of the list unless it is already last and marks
         * it as sending (status 0). Everything is redrawn before the message goes to
         * onMessageResend, so the row already shows the spinner at the bottom.
         */
        void showResendDialog(Context context, final GuildChatMsg msg) {
            ConversationDeleteDialog rePostDialog = new ConversationDeleteDialog(context, "重新发送");
            rePostDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (messages.indexOf(msg) != getItemCount() - 1) {
                        messages.remove(msg);
                        messages.add(msg);
                    }
                    msg.setSendStatus(0);
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onMessageResend(msg);
                    }
                }
            });

            rePostDialog.show();
        }

        void bindMessage(final GuildChatMsg msg) {

            switch (msg.getType()) {
                //文字消息
                case 1:
                    bindUserInfo(msg);
                    messageText.setText(msg.getMessage());
                    // Returns true even when no listener is set, so the long press is always
                    // consumed.
                    messageText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                listener.onMessageLongClick(v, msg);
                            }
                            return true;
                        }
                    });
                    break;
                //直播消息
                //视频消息
                //活动消息
                case 4:
                case 3:
                case 2:
                    // Activity shares (type 4) use their own placeholder logo, while live and
                    // video shares use the common one.
                    int defaultLogo = R.drawable.m4399_png_media_logo_default;
                    if (msg.getType() == 4) {
                        defaultLogo = R.drawable.m4399_png_media_activity_logo_default;
                    }
                    bindUserInfo(msg);
                    ImageUtil.load(itemView.getContext(), msg.getLogo(), logoIcon, defaultLogo);
                    titleText.setText(msg.getTitle());

                    //直播消息
                    if (msg.getType() == 2) {
                        labelIcon.setImageResource(R.drawable.m4399_png_guild_chat_msg_live_label_icon);
                        divider.setVisibility(View.VISIBLE);
                        authorNickText.setVisibility(View.VISIBLE);
                        authorNickText.setText(msg.getAuthorNick());
                        // The media id is copied into a final at bind time, so the click opens the
                        // item this row showed when it was bound.
                        final int mediaId=msg.getMediaId();
                        contentLayout.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                trackShareClick("live");
                                LivePlayerUtil.enterLivePlayerById(v.getContext(),mediaId);
                            }
                        });
                    } else if (msg.getType() == 3) {   //视频
                        labelIcon.setImageResource(R.drawable.m4399_png_guild_chat_msg_video_label_icon);
                        divider.setVisibility(View.VISIBLE);
                        authorNickText.setVisibility(View.VISIBLE);
                        authorNickText.setText(msg.getAuthorNick());
                        final int mediaId=msg.getMediaId();
                        final String title=msg.getTitle();
                        final String url=msg.getUrl();
                        final String userImg=msg.getLogo();
                        final String gameName=msg.getGameName();

                        contentLayout.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                trackShareClick("video");
                                PlayVideoActivity.enterActivity(v.getContext(),mediaId,title,url,userImg,gameName);
                            }
                        });
                    } else {     //活动
                        labelIcon.setImageResource(R.drawable.m4399_png_guild_chat_msg_acitve_label_icon);
                        // Activity cards have no author, so the divider and author name are
                        // hidden.
                        divider.setVisibility(View.GONE);
                        authorNickText.setVisibility(View.GONE);
                        final int mediaId=msg.getMediaId();
                        contentLayout.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                trackShareClick("activity");
                                ActiveDetailPageActivity.enterActivity(v.getContext(),mediaId);

                            }
                        });
                    }
                    break;
                //通知消息
                case 5:
                case 6:
                default:
                    // Both notice texts are cleared first so a recycled row shows nothing from an
                    // earlier notice.
                    noticeStartText.setText("");
                    noticeEndText.setText("");
                    // With style segments, the first segment goes to the start text and all later
                    // ones are joined into the end text, each coloured by its own colour string.
                    // Empty segments are skipped, but index 0 still decides what goes to the start
                    // text. Example: ["A", "B", "C"] gives start "A" and end "BC", while ["", "B"]
                    // leaves the start empty and puts "B" at the end.
                    if (msg.getStyleMessages() != null && msg.getStyleMessages().size() > 0) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        for (int i = 0; i < msg.getStyleMessages().size(); i++) {
                            GuildChatStyleMsg styleMsg = msg.getStyleMessages().get(i);
                            if (!TextUtils.isEmpty(styleMsg.getMessage())) {
                                SpannableString spannableString = new SpannableString(styleMsg.getMessage());
                                if (i == 0) {
                                    if (!TextUtils.isEmpty(styleMsg.getColor())) {
                                        // Color.parseColor throws on a colour string it cannot
                                        // read. The exception is swallowed, so the segment keeps
                                        // the view's default colour.
                                        try {
                                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(styleMsg.getColor())), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } catch (Exception e) {
                                        }
                                    }
                                    noticeStartText.setText(spannableString);
                                } else {
                                    if (!TextUtils.isEmpty(styleMsg.getColor())) {
                                        try {
                                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(styleMsg.getColor())), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } catch (Exception e) {
                                        }
                                    }
                                    spannableStringBuilder.append(spannableString);
                                }
                            }
                        }

                        if (spannableStringBuilder.length() > 0) {
                            noticeEndText.setText(spannableStringBuilder);
                        }
                    } else {
                        // Without style segments, the plain message text fills the start text.
                        noticeStartText.setText(msg.getMessage());
                    }

                    break;
            }
        }

        /**
         * time is in milliseconds. A hidden date uses GONE so it takes no space in the row.
         */
        void bindDate(boolean show, long time) {
            if (show) {
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(DateUtils.formatChatTime(time));
            } else {
                dateText.setVisibility(View.GONE);
            }
        }


        /**
         * Tags the share-click event with its kind: "live", "video" or "activity".
         */
        void trackShareClick(String who) {
            Map<String, String> map = new HashMap<>();
            map.put("type", who);
            AnalyticsUtil.trackEventWithParams("guild_chat_share_click", map);
        }
    }

    /**
     * Callbacks for actions the adapter does not handle itself: a long press on a text message and
     * a confirmed resend of a failed message.
     */
    public interface MessageActionListener {
        void onMessageLongClick(View v, GuildChatMsg msg);

        void onMessageResend(GuildChatMsg msg);
    }
}
