/*
 * Renders a list of message items, choosing each row's layout and binding from the item's
 * adapterType and, for type 0, from the listType fixed at construction. getItemLayoutId and
 * convert switch on the same codes, so each row is bound by the method whose view ids match its
 * layout. Types -1, 1, 2 and 4, plus every unlisted code, share the system layout and
 * bindSystemItem. Video rows of type 0 (outside list type 6) and type 5 first run bindVideoHeader
 * and then add their own content and clicks, while type 3 shows a user's message. Most taps go
 * through debounced listeners that open other screens. A tap on a type 4 row loads live-room data
 * through a UserInfoManager whose listener, set once in the constructor, opens the live player on
 * success.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.mine.ProfitDetailMoreActivity;
import com.m4399.renvania.controllers.mycircle.DynamicDetailActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.Comment;
import com.m4399.renvania.entity.MessageItem;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.UserInfoManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.EmojiParser;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.view.CircleImageView;
import com.m4399.renvania.widget.ClickableLinkMovementMethod;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.live.player.ui.accompany.AccompanyRecordActivity;
import com.renvania.media.live.player.ui.guardian.MyGuardianActivity;

import java.util.HashMap;
import java.util.List;

public class MessageListAdapter extends BaseRecyclerAdapter<MessageItem> {

    /**
     * Taken from the fragment once in the constructor and reused for resources, emoji parsing and
     * every screen launch.
     */
    private Context context;
    /**
     * Chooses the type 0 layout and binder when it equals 6. When it equals 1, it shows iv_paidou
     * and narrows the user name.
     */
    private int listType;
    /**
     * Passed to loadLiveInfo when a type 4 row is tapped.
     */
    private BaseFragment controller;

    /**
     * Turns message and comment text into a CharSequence with emoji, used for header content,
     * repost chains and liked-comment text.
     */
    private EmojiParser emojiParser;

    /**
     * Created once per adapter, and its listener is attached once. Every type 4 tap reuses it, so
     * only one live-info listener exists.
     */
    private UserInfoManager liveRoomManager;

    /**
     * The order matters: context must be assigned before EmojiParser and initLiveRoomManager are
     * given it.
     */
    public MessageListAdapter(BaseFragment controller, int listType) {
        this.listType = listType;
        this.controller = controller;
        this.context = controller.getContext();

        emojiParser = new EmojiParser(context);
        initLiveRoomManager(context);
    }

    /**
     * Sets isRead on every loaded item, not just the tapped one, then rebinds all rows so each
     * iv_red dot in the liked-comment layout disappears. With no items it does nothing.
     */
    private void markAllRead() {
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            items.get(i).isRead = true;
        }
        notifyDataSetChanged();
    }

    /**
     * The item's adapterType is used unchanged as the view type, so getItemLayoutId and convert
     * receive the same codes.
     */
    @Override
    protected int getDataItemViewType(int position) {
        MessageItem item = getItem(position);
        return item.adapterType;
    }

    /**
     * Must stay in step with the switch in convert: each code here selects a layout whose view ids
     * the binder chosen there expects. Codes not listed, such as 6, 7, 8 and 10, also get the
     * system layout.
     */
    @Override
    protected int getItemLayoutId(int viewType) {
        int layoutId;
        switch (viewType) {
            case -1:
            case 1:
            case 2:
            case 4:
                layoutId = R.layout.m4399_view_message_system_item;
                break;
            // The listType test here must match the one in convert, or a liked-comment binder
            // would run on a normal video layout.
            case 0:
                // list type 6 shows liked comments
                if (listType == 6) {
                    layoutId = R.layout.m4399_view_message_video_comment_like_item;
                } else {
                    layoutId = R.layout.m4399_view_message_video_normal_item;
                }
                break;
            case 3:
                layoutId = R.layout.m4399_view_message_short_item;
                break;
            case 5:
                layoutId = R.layout.m4399_view_message_video_with_comments_item;
                break;
            default:
                layoutId = R.layout.m4399_view_message_system_item;
                break;
        }
        return layoutId;
    }

    /**
     * Codes that reach the default branch are passed on with their value intact. That lets
     * bindSystemItem give types 6, 7, 8 and 10 their own tap targets even though they share the
     * system layout.
     */
    @Override
    protected void convert(RecyclerViewHolder holder, MessageItem messageItem,
                           final int position) {
        int adapterType = messageItem.adapterType;
        switch (adapterType) {
            case -1:
            case 1:
            case 2:
            case 4:
                bindSystemItem(holder, messageItem, adapterType);

                break;
            case 0:
                if (listType == 6) {
                    bindCommentItem(holder, messageItem);
                } else {
                    bindVideoMessage(holder, messageItem);
                }
                break;
            case 3:
                bindUserMessage(holder, messageItem);
                break;

            case 5:
                bindRepostContent(holder, messageItem);
                break;

            default:
                bindSystemItem(holder, messageItem, adapterType);
                break;
        }
    }


    /**
     * Binds type 5 rows. The shared header is filled first. feedStatus then chooses between the
     * repost block and a deletion tip. tv_re_content is built from commentDesc followed by
     * commentList, walked from the last index down to 0. Taps on the row or the repost block open
     * the feed detail only while feedStatus is 0. A tap on the original-video block plays it only
     * while videoStatus is 0.
     */
    private void bindRepostContent(RecyclerViewHolder holder, final MessageItem item) {

        bindVideoHeader(holder, item);

        final Video video = item.mVideo;
        // Only feedStatus 0 shows the repost block. Any other value shows the deletion tip and
        // hides the block.
        if (item.feedStatus == 0) {
            holder.setVisible(R.id.tv_feed_delete_tips, false)
                    .setVisible(R.id.ll_repost, true);
        } else {
            holder.setVisible(R.id.tv_feed_delete_tips, true)
                    .setVisible(R.id.ll_repost, false);
        }

        // This movement method is needed so the author-name ClickableSpans in tv_re_content
        // receive taps.
        ClickableLinkMovementMethod link = ClickableLinkMovementMethod.getInstance();

        SpannableStringBuilder ssb = new SpannableStringBuilder("");

        ssb.append(item.commentDesc);

        List<Comment> comments = item.commentList;

        if (comments != null) {
            // the repost chain is shown newest first, joined by "//"
            for (int i = comments.size() - 1; i >= 0; i--) {
                // The conditions here and at the author check are the same. Only the first comment
                // written, and only when commentDesc is empty, gets neither "//" nor an author
                // name. Example: empty desc with comments a (index 0, by A) and b (index 1, by B)
                // gives "b//A：a". Desc "hi" gives "hi//B：b//A：a".
                if (i < comments.size() - 1 || !TextUtils.isEmpty(item.commentDesc)) {
                    ssb.append("//");
                }
                final Comment comment = comments.get(i);
                if (i != comments.size() - 1 || !TextUtils.isEmpty(item.commentDesc)) {
                    // The author name ends in a full-width colon, and the whole span opens that
                    // author's personal page by getFromUid.
                    SpannableString authorSpannableString = new SpannableString(
                            comment.getFromAuthor() + "：");

                    authorSpannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            PersonalActivity.enterActivity(context, comment.getFromUid());
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Overrides the default link style with a fixed blue and no underline.
                            ds.setColor(Color.parseColor("#5d8bbd"));
                            ds.setUnderlineText(false);
                        }
                    },0, authorSpannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(authorSpannableString);
                }

                CharSequence commentSpannable = emojiParser.parse(context, comment.getContent());
                ssb.append(commentSpannable);

            }
        }

        TextView textView = (TextView) holder.getView(R.id.tv_re_content);
        textView.setMovementMethod(link);
        // A transparent highlight keeps a tapped span from flashing a background colour.
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        textView.setText(ssb, TextView.BufferType.SPANNABLE);

        // tv_re_content is hidden when neither a description nor any comment added text.
        holder.setVisible(R.id.tv_re_content, ssb.length() > 0 ? true : false)
                .setOnClickListener2(R.id.item, new DebouncedClickListener() {

                    @Override
                    public void onDebouncedClick(View v) {
                        if (item.feedStatus == 0) {
                            DynamicDetailActivity.enterActivity(context,
                                    item.feedId, video.getId(), false);
                        }
                    }
                })
                .setOnClickListener2(R.id.ll_repost, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (item.feedStatus == 0) {
                            DynamicDetailActivity.enterActivity(context, item.feedId, video.getId(), false);
                        }
                    }
                })
                .setOnClickListener2(R.id.rl_original, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Playback only starts for videoStatus 0; other statuses ignore the tap.
                        if (video.getVideoStatus() == 0) {
                            PlayVideoActivity.enterActivity(context,
                                    video.getId(),
                                    video.getVideoName(),
                                    video.getVideoPath(),
                                    video.getPictureURL(),
                                    video.getGame().getGameName());
                        }
                    }
                });

    }

    /**
     * Binds type 3 rows: time, content converted by toHalfWidth, avatar with certification flag,
     * and nickname. A tap anywhere on the row opens that user's personal page.
     */
    private void bindUserMessage(RecyclerViewHolder holder, final MessageItem item) {
        final User user = item.mUser;
        holder.setText3(R.id.tv_createTime, item.createTime)
                .setText3(R.id.tv_content, StringUtil.toHalfWidth(item.content));

        CircleImageView badgeImageView = (CircleImageView) holder.getView(R.id.civ_user);
        badgeImageView.setEnabled(true);
        badgeImageView.setTalentFlag(user.getCertificationType());
        holder.loadImage(R.id.civ_user, user.getUserPhoto(), ImageUtil.DefaultImageType.USER)
                .setText3(R.id.tv_userNick, user.getUserNick())
                .setOnClickListener2(R.id.item,
                        new DebouncedClickListener() {

                            @Override
                            public void onDebouncedClick(View v) {
                                PersonalActivity.enterActivity(context, user.getId());
                            }
                        });
    }

    /**
     * Shared by type 0 rows outside list type 6 and by type 5 rows. It caps the name width, shows
     * either the system account or the real author, picks the original-video block by videoStatus,
     * then fills tip, time and content, and shows iv_paidou.
     */
    private void bindVideoHeader(RecyclerViewHolder holder, MessageItem item) {
        final Video video = item.mVideo;
        TextView userNickTextView = (TextView) holder.getView(R.id.tv_user_name);
        // The width shrinks as the tip text grows; see calcContentWidth.
        userNickTextView.setMaxWidth(calcContentWidth(item));
        CircleImageView userPhotoImageView = (CircleImageView) holder.getView(R.id.civ_user);
        // author id "-1" is the system account
        if ("-1".equals(video.getUserAuthor().getId())) {
            // The system account gets a fixed avatar and a fixed display name. The avatar is
            // disabled and no tap handler is set in this branch.
            userPhotoImageView.setImageResource(R.drawable.m4399_png_message_default_user);
            userPhotoImageView.setEnabled(false);
            holder.setText3(R.id.tv_user_name, "小游");
        } else {
            holder.loadImage(R.id.civ_user,
                    video.getUserAuthor().getUserPhoto(),
                    ImageUtil.DefaultImageType.USER).setText3(R.id.tv_user_name,
                    video.getUserAuthor().getUserNick());

            // It is re-enabled on each bind because a reused holder may have been disabled by the
            // system-account branch.
            userPhotoImageView.setEnabled(true);
            userPhotoImageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AnalyticsUtil.trackEvent("message_list_user_click");
                    PersonalActivity.enterActivity(context,
                            video.getUserAuthor().getId());
                }
            });
        }

        userPhotoImageView.setTalentFlag(item.mVideo.getUserAuthor().getCertificationType());

        // Status 2 shows only the deletion tip. Status 1 shows the original block with tv_error
        // and the audit-fail reason in red at 12 dip. Status 0 shows the block with "@" plus the
        // original author in grey at 13 dip. Other values leave these views as the previous bind
        // set them.
        switch (video.getVideoStatus()) {
            case 2:
                holder.setVisible(R.id.tv_delete_tips, true)
                        .setVisible(R.id.rl_original, false)
                        .setVisible(R.id.tv_error, false)
                        .setText3(R.id.tv_delete_tips, "该视频已删除")
                        .setOnTouchListener2(R.id.tv_delete_tips, new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                break;
            case 1:

                holder.setVisible(R.id.tv_delete_tips, false)
                        .setVisible(R.id.rl_original, true)
                        .setVisible(R.id.tv_error, true)
                        .loadImage(R.id.riv_picture, video.getPictureURL())
                        .setText3(R.id.tv_video_title, video.getVideoName())
                        .setText3(R.id.tv_video_author, video.getAuditFailReason())
                        .setTextColor2(R.id.tv_video_author, Color.parseColor("#fd3e34"))
                        .setTextSizeDip(R.id.tv_video_author, 12);
                break;
            case 0:
                holder.setVisible(R.id.tv_delete_tips, false)
                        .setVisible(R.id.rl_original, true)
                        .setVisible(R.id.tv_error, false)
                        .loadImage(R.id.riv_picture, video.getPictureURL())
                        .setText3(R.id.tv_video_title, video.getVideoName())
                        .setText3(R.id.tv_video_author, "@" + item.originalAuthor)
                        .setTextColor2(R.id.tv_video_author, Color.parseColor("#999999"))
                        .setTextSizeDip(R.id.tv_video_author, 13);
                break;
        }


        // iv_paidou is shown only for list type 1, the same case in which calcContentWidth removes
        // an extra 14 dip.
        holder.setText3(R.id.tv_tips, item.tip).setText3(R.id.tv_time, item.createTime)
                .setText3(R.id.tv_content, emojiParser.parse(context, item.content.trim()))
                .setVisible(R.id.tv_content, !TextUtils.isEmpty(item.content))
                .setVisible(R.id.iv_paidou, 1 == listType);
    }

    /**
     * Binds type 0 rows outside list type 6. A tap always logs the analytics event with the video
     * "way" value, but playback only opens for videoStatus 0.
     */
    private void bindVideoMessage(RecyclerViewHolder holder, MessageItem item) {
        bindVideoHeader(holder, item);
        final Video video = item.mVideo;
        holder.setOnClickListener2(R.id.item, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> pairs = new HashMap<>();
                pairs.put("way", "视频");
                AnalyticsUtil.trackEventWithParams("message_list_message_click", pairs);
                if (video.getVideoStatus() == 0)
                    PlayVideoActivity.enterActivity(context,
                            video.getId(),
                            video.getVideoName(),
                            video.getVideoPath(),
                            video.getPictureURL(),
                            video.getGame().getGameName());
            }
        });

    }

    /**
     * Binds type 0 rows in list type 6 without bindVideoHeader, filling the author, time, tip
     * text, unread dot and video preview itself. Both tap paths to the player pass an extra true
     * argument, and every path that launches a screen then clears all unread dots.
     */
    private void bindCommentItem(RecyclerViewHolder holder, MessageItem item) {
        final Video video = item.mVideo;
        CircleImageView badgeImageView = (CircleImageView) holder.getView(R.id.civ_user);
        badgeImageView.setFlag(video.getUserAuthor().getCertificationType());

        holder.loadImage(R.id.civ_user, video.getUserAuthor().getUserPhoto(),
                ImageUtil.DefaultImageType.USER)
                .setText3(R.id.tv_user_name, video.getUserAuthor().getUserNick())
                .setText3(R.id.tv_time, item.createTime)
                .setText3(R.id.tv_content, item.tip)
                .setVisible(R.id.iv_red, !item.isRead)
                .loadImage(R.id.riv_picture,
                        video.getPictureURL())
                .setText3(R.id.tv_video_title, video.getVideoName())
                .setText3(R.id.tv_video_author, "@" + item.originalAuthor)
                .setOnClickListener2(R.id.user_area, new DebouncedClickListener() {

                    @Override
                    public void onDebouncedClick(View v) {
                        PersonalActivity.enterActivity(context,
                                video.getUserAuthor().getId());
                        // This runs after the launch and clears the unread dot on every item, not
                        // only this one.
                        markAllRead();
                    }
                })
                .setOnClickListener2(R.id.item, new DebouncedClickListener() {

                    @Override
                    public void onDebouncedClick(View v) {
                        if (video.getVideoStatus() == 0) {
                            PlayVideoActivity.enterActivity(context,
                                    video.getId(),
                                    video.getVideoName(),
                                    video.getVideoPath(),
                                    video.getPictureURL(),
                                    video.getGame().getGameName(),
                                    true);
                            markAllRead();
                        }
                    }
                });

        // For a non-zero status, the tip shows the deletion text for 2 and the other notice for
        // any other value, the row is disabled and the texts turn grey. Both branches reset
        // colours and enabled state because holders are reused.
        if (video.getVideoStatus() == 0) {
            holder.setVisible(R.id.tv_delete_tips, false)
                    .setEnabled2(R.id.item, true)
                    .setTextColor2(R.id.tv_re_content, context.getResources().getColor(R.color.m4399youpai_text_normal_color))
                    .setTextColor2(R.id.tv_video_title, context.getResources().getColor(R.color.m4399youpai_text_normal_color))
                    .setTextColor2(R.id.tv_video_author, context.getResources().getColor(R.color.m4399youpai_text_secondary_color_light));
        } else {
            holder.setVisible(R.id.tv_delete_tips, true)
                    .setText3(R.id.tv_delete_tips, video.getVideoStatus() == 2 ? "该视频已删除" : "该视频已下架")
                    .setEnabled2(R.id.item, false)
                    .setTextColor2(R.id.tv_re_content, context.getResources().getColor(R.color.m4399youpai_text_disabled_color))
                    .setTextColor2(R.id.tv_video_title, context.getResources().getColor(R.color.m4399youpai_text_disabled_color))
                    .setTextColor2(R.id.tv_video_author, context.getResources().getColor(R.color.m4399youpai_text_disabled_color));
        }

        // Setting a listener makes this view clickable, so taps on it no longer reach the row
        // listener. It therefore repeats the row's play-and-mark-read action.
        TextView textView = (TextView) holder.getView(R.id.tv_re_content);
        textView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                if (video.getVideoStatus() == 0) {
                    PlayVideoActivity.enterActivity(context,
                            video.getId(),
                            video.getVideoName(),
                            video.getVideoPath(),
                            video.getPictureURL(),
                            video.getGame().getGameName(),
                            true);
                    markAllRead();
                }
            }
        });
        // Empty content shows a fixed deleted-comment notice and disables the view, so its tap
        // listener does not fire. Otherwise the view is re-enabled with emoji-parsed content.
        if (TextUtils.isEmpty(item.content)) {
            textView.setTextColor(context.getResources().getColor(R.color.m4399youpai_text_disabled_color));
            textView.setText("该评论已删除");
            textView.setEnabled(false);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));
            textView.setText(emojiParser.parse(context, item.content), TextView.BufferType.SPANNABLE);

            textView.setEnabled(true);
        }
    }

    /**
     * onSuccess reads the result back through getLiveInfo and opens the live player with its room
     * id, URL and logo. A null result or onFailure leaves the screen unchanged.
     */
    private void initLiveRoomManager(Context context) {
        liveRoomManager = new UserInfoManager();
        liveRoomManager.setLiveListener(new UserInfoManager.LiveInfoListener() {
            @Override
            public void onSuccess() {
                LiveInfo info = liveRoomManager.getLiveInfo();
                if (info != null) {
                    LivePlayerUtil.enterLivePlayerWithInfo(context, info.getRoomId(),
                            info.getLiveUrl(), info.getLogo());
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Binds the system layout for types -1, 1, 2 and 4 and for codes that reach convert's default.
     * It sets time, half-width content and tip text, with an empty string for a null or empty tip.
     * It then gives the row a tap action by type, and types without one become non-clickable.
     */
    private void bindSystemItem(RecyclerViewHolder holder, final MessageItem message,
                                int adapterType) {
        holder.setText3(R.id.tv_createTime, message.createTime)
                .setText3(R.id.tv_content, StringUtil.toHalfWidth(message.content));

        holder.setText3(R.id.tv_tip,
                StringUtil.isNullOrEmpty(message.tip) ? "" : message.tip);

        // The room-manager intro appears only when the tip is exactly that fixed label.
        holder.setVisible(R.id.tv_room_manager_intro,
                "房管提示".equals(message.tip));
        switch (adapterType) {
            case 1:
                final Active active = message.mActive;
                holder.setOnClickListener2(R.id.item,
                        new DebouncedClickListener() {

                            @Override
                            public void onDebouncedClick(View v) {
                                HashMap<String, String> pairs = new HashMap<>();
                                pairs.put("way", "活动");
                                AnalyticsUtil.trackEventWithParams("message_list_message_click", pairs);
                                ActiveDetailPageActivity.enterActivity(context,
                                        active.getId(), active.getAddress(), active.getTitle());
                            }
                        });

                break;
            case 4:
                final User user = message.mUser;
                holder.setOnClickListener2(R.id.item,
                        new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                // The result arrives through the listener attached in
                                // initLiveRoomManager, which opens the live player.
                                liveRoomManager.loadLiveInfo(user.getId(), controller);
                            }
                        });
                break;
            // Types 8 and 6 open the same guardian screen, passing 1 and 0 respectively.
            case 8:
                holder.setOnClickListener2(R.id.item, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        MyGuardianActivity.startActivity(context, 1);
                    }
                });
                break;
            case 6:
                holder.setOnClickListener2(R.id.item, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        MyGuardianActivity.startActivity(context, 0);
                    }
                });
                break;
            case 2:
                holder.setOnClickListener2(R.id.item, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        HashMap<String, String> pairs = new HashMap<>();
                        pairs.put("way", "更新");
                        AnalyticsUtil.trackEventWithParams("message_list_message_click", pairs);
                        // An installed version code equal to or above the message's means the
                        // build is current; a lower one opens the download URL in an external
                        // viewer.
                        if (DeviceInfoUtils.getVersionCode() >= message.mNewVersionInfo.getVersionCode()) {

                            ToastUtil.showToast(RenvaNiaApplication.getContext(), "您已是最新版本");
                        } else {
                            String downloadUrl = message.mNewVersionInfo.getDownloadUrl();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(downloadUrl));
                            context.startActivity(intent);
                        }

                    }
                });
                break;
            case 7:
                holder.setOnClickListener2(R.id.item, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The message's profitDaily is handed to the profit detail screen as is.
                        ProfitDetailMoreActivity.enterActivity(context, message.profitDaily);
                    }
                });
                break;
            case 10:
                holder.setOnClickListener2(R.id.item, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        AccompanyRecordActivity.startActivity(context);
                    }
                });
                break;
            default:
                // Codes with no case here, including -1, leave the row non-clickable.
                holder.setClickable2(R.id.item, false);
                break;
        }
    }

    /**
     * The result is the screen width minus 76 dip and 14 dip per tip character, minus another 14
     * dip for list type 1, floored at 28 dip. On a 360 dip screen with a 4-character tip: 360 −
     * 132 = 228 dip, or 214 dip for list type 1. A 20-character tip gives 4 dip, which is raised
     * to 28.
     */
    private int calcContentWidth(MessageItem item) {
        int screenWidth = DensityUtil.getScreenWidth(context);
        int minWidth = DensityUtil.dipToPx(context, 28);
        // item.tip must be non-null here, since its length is read directly.
        int width = screenWidth - DensityUtil.dipToPx(context, 76 + 14 * item.tip.length());
        if (listType == 1) {
            width -= DensityUtil.dipToPx(context, 14);
        }
        return width <= minWidth ? minWidth : width;
    }

}
