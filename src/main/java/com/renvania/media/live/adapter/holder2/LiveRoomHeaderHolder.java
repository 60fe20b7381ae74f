/*
 * Fills the header of a streamer's room page with title, level, avatar and headgear, name, fan
 * count, room id, identity, signature, medals, and follow and reminder controls. bindLiveInfo sets
 * every view from one LiveInfo and installs the click handlers. Follow and reminder taps go to a
 * RoomHeaderListener set through setActionListener, while avatar and medal taps report events and
 * navigate directly. bindLiveInfo resets the follow and reminder controls, so their real state
 * appears only once setFollowState and setRemindState are called after it. The other setters
 * change single fields without a full rebind.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.widget.PileLayout;
import com.renvania.media.im.widget.UserAvatarView;
import com.renvania.media.live.res.R2;
import app.ui.click.SingleClickListener;

import java.util.HashMap;

public class LiveRoomHeaderHolder extends RefreshViewHolder {

    private TextView liveTitleView;
    private UserAvatarView avatarView;
    private TextView anchorNameView;
    private TextView fansCountView;
    private TextView roomIdView;
    private TextView identityView;
    private TextView signatureView;
    private TextView signatureMoreView;
    private ImageView followImageView;
    private TextView remindSwitchView;
    private TextView dynamicTitleView;
    private PileLayout medalPileLayout;
    private ImageView noMedalBadgeView;
    private ImageView levelImageView;
    /**
     * Receives follow and reminder taps. It may be null, in which case those taps do nothing
     * beyond the follow tap's event report.
     */
    private RoomHeaderListener actionListener;

    public LiveRoomHeaderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        liveTitleView = (TextView) findViewById(R2.id.tv_live_name);
        levelImageView = (ImageView) findViewById(R2.id.iv_level);
        avatarView = (UserAvatarView) findViewById(R2.id.user_avatar_view);
        anchorNameView = (TextView) findViewById(R2.id.tv_anchorName);
        fansCountView = (TextView) findViewById(R2.id.tv_anchorFansCount);
        identityView = (TextView) findViewById(R2.id.tv_identity);
        roomIdView = (TextView) findViewById(R2.id.tv_roomId);
        signatureView = (TextView) findViewById(R2.id.tv_signature);
        signatureMoreView = (TextView) findViewById(R2.id.tv_signature_more);
        followImageView = (ImageView) findViewById(R2.id.iv_follow);
        remindSwitchView = (TextView) findViewById(R2.id.tv_remind_switch);
        dynamicTitleView = (TextView) findViewById(R2.id.tv_dynamic_title);
        medalPileLayout = (PileLayout) findViewById(R2.id.pl_medal);
        noMedalBadgeView = (ImageView) findViewById(R2.id.iv_no_medal_badge_ic);
    }

    /**
     * Max lines is first lifted to Integer.MAX_VALUE so getLineCount measures the whole text, and
     * the check is posted so it runs after layout, when the line count is known. Text of more than
     * three lines, for example five, is cut to three with an ending ellipsis and the show-all
     * toggle appears. Three lines or fewer leave the toggle hidden and the text uncut.
     */
    public void updateSignatureCollapse() {
        //更新签名
        signatureMoreView.setVisibility(View.GONE);
        signatureView.setMaxLines(Integer.MAX_VALUE);
        signatureView.post(new Runnable() {
            @Override
            public void run() {
                if (signatureView.getLineCount() > 3) {
                    signatureMoreView.setText(R2.ResourceStrings.ypsdk_show_all);
                    signatureMoreView.setVisibility(View.VISIBLE);
                    signatureView.setMaxLines(3);
                    signatureView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                }
            }
        });
    }

    public void setActionListener(RoomHeaderListener listener) {
        this.actionListener = listener;
    }

    /**
     * Only two values are handled: 0 selects the switch and may toast the open message, and 1
     * deselects it and may toast the close message. Any other value changes nothing and shows no
     * toast. When showToast is false, the state changes silently.
     */
    public void setRemindState(int msg, boolean showToast) {
        if (msg == 0) {
            remindSwitchView.setSelected(true);
            if (showToast) {
                ToastUtil.showToast(context, context.getString(R2.ResourceStrings.ypsdk_open_remind_live));
            }
        } else if (msg == 1) {
            remindSwitchView.setSelected(false);
            if (showToast) {
                ToastUtil.showToast(context, context.getString(R2.ResourceStrings.ypsdk_close_remind_live));
            }
        }
    }

    public void bindLiveInfo(final LiveInfo info) {
        // 更新主播信息
        liveTitleView.setText(info.getLiveTitle());
        if (TextUtils.isEmpty(info.getLiveTitle())) {
            liveTitleView.setVisibility(View.GONE);
        } else {
            liveTitleView.setVisibility(View.VISIBLE);
        }
        // Follow stays unclickable and the reminder unselected until setFollowState and
        // setRemindState supply the real state.
        followImageView.setClickable(false);
        remindSwitchView.setSelected(false);

        ResourceManager.setImageViewLevelImg(levelImageView, info.getLevel());

        // Zip headgear wins over a PNG one. With neither, headgear is hidden and any running
        // playback stopped, so a reused view does not keep the previous streamer's headgear.
        if (!TextUtils.isEmpty(info.getHeadgearZip())) {
            avatarView.loadHeadGearZip(info.getHeadgearZip());
        } else if (!TextUtils.isEmpty(info.getHeadgear())) {
            avatarView.loadHeadGearPng(info.getHeadgear());
        } else {
            avatarView.showHeadGear(false);
            avatarView.stopPlayHeadGear();
        }
        avatarView.loadUserAvatar(info.getUserImg());

        // Compares against the host app's package name. Only that one package gets the flag
        // derived from vipType; all others have it cleared.
        if ("com.m4399.renvania".equals(context.getPackageName())) {
            // 仅在该宿主包名下显示头像上的标签
            avatarView.setTalentFlag(info.getVipType());
        } else {
            avatarView.clearFlag();
        }

        anchorNameView.setText(info.getNickName());
        fansCountView.setText(context.getString(R2.ResourceStrings.ypsdk_fans_count, info.getFansCount()));
        roomIdView.setText(context.getString(R2.ResourceStrings.ypsdk_room_id, info.getRoomId()));
        identityView.setText(info.getAuthorVIPMsg());
        // Identity shows only when vipType is positive and the message is non-empty, so vipType 0
        // hides it even when a message exists.
        if (info.getVipType() > 0 && !TextUtils.isEmpty(info.getAuthorVIPMsg())) {
            // 显示主播身份信息
            identityView.setVisibility(View.VISIBLE);
        } else {
            identityView.setVisibility(View.GONE);
        }
        // An empty or null signature falls back to a default string, so the line is never blank.
        if (TextUtils.isEmpty(info.getSignature())) {
            signatureView.setText(context.getString(R2.ResourceStrings.ypsdk_anchor_signature));
        } else {
            signatureView.setText(info.getSignature());
        }
        // Null and empty medal lists take the same path. INVISIBLE rather than GONE keeps the
        // pile's space while the no-medal badge stands in.
        if (info.getAchieveMedalImgs() != null && info.getAchieveMedalImgs().size() > 0) {
            medalPileLayout.setPileViewWidth(-8);
            medalPileLayout.setImageList(info.getAchieveMedalImgs(), false, 22);
            medalPileLayout.setVisibility(View.VISIBLE);
            noMedalBadgeView.setVisibility(View.GONE);
        } else {
            medalPileLayout.setVisibility(View.INVISIBLE);
            noMedalBadgeView.setVisibility(View.VISIBLE);
        }

        // Must run after the signature text is set, because the posted check measures that text.
        updateSignatureCollapse();

        // Reports the uid even when it is empty, but opens the personal page only for a non-empty
        // uid, passing it for both id arguments.
        avatarView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (info != null) {
                    // 头像点击事件
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Uid", info.getUid());
                    ListenerUtil.onReceive("livepage_auchor_click", params);
                    if (!TextUtils.isEmpty(info.getUid())) {
                        ListenerUtil.onToPersonal(v.getContext(), info.getUid(), info.getUid());
                    }
                }
            }
        });

        remindSwitchView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onRemindClick();
                }
            }
        });

        // The toggle state is read from the button's own label. The show-all label expands the
        // text to at most eight lines and relabels the button; any other label collapses the text
        // back to three lines.
        signatureMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.getString(R2.ResourceStrings.ypsdk_show_all).equals(signatureMoreView.getText().toString())) {
                    signatureMoreView.setText(R2.ResourceStrings.ypsdk_take_up);
                    signatureView.setMaxLines(8);
                    signatureView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                } else {
                    signatureMoreView.setText(R2.ResourceStrings.ypsdk_show_all);
                    signatureView.setMaxLines(3);
                    signatureView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                }
            }
        });

        // Reports the tap with a fixed type parameter, then hands the follow action to the
        // listener.
        followImageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("类型", "主播页");
                ListenerUtil.onReceive("livepage_button_follow_click", params);

                if (actionListener != null) {
                    actionListener.onFollowClick();
                }
            }
        });

        // 主播勋章
        medalPileLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("livepage_anchor_medal_click", null);
                if (!TextUtils.isEmpty(info.getAchieveUrl())) {
                    ListenerUtil.onActive(v.getContext(), 0, "", info.getAchieveUrl());
                }
            }
        });

        // Performs the same action as the medal pile, so the achievement page opens whether or not
        // medals exist; an empty URL opens nothing.
        noMedalBadgeView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("livepage_anchor_medal_click", null);
                if (!TextUtils.isEmpty(info.getAchieveUrl())) {
                    ListenerUtil.onActive(v.getContext(), 0, "", info.getAchieveUrl());
                }
            }
        });
        // Unlike the avatar flag check, this reads the package name from LiveManager instead of
        // the context; in that package the reminder switch is hidden.
        if ("com.m4399.renvania".equals(LiveManager.getInstance().getPackageName())) {
            remindSwitchView.setVisibility(View.GONE);
        }
    }

    public void setDynamicTitleVisible(boolean visible) {
        // 更新动态视图状态
        dynamicTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Also makes the follow button clickable, undoing the lock that bindLiveInfo sets.
     */
    public void setFollowState(boolean isFollow) {
        // 更新关注状态
        followImageView.setClickable(true);
        followImageView.setSelected(isFollow);
    }

    /**
     * Zero or negative counts are ignored, leaving the previously shown count in place.
     */
    public void setFansCount(long fansCount) {
        if (fansCount > 0) {
            fansCountView.setText(context.getString(R2.ResourceStrings.ypsdk_fans_count, fansCount));
        }
    }

    /**
     * Follows the same rule as bindLiveInfo: an empty or null title hides the view.
     */
    public void setLiveTitle(String title) {
        this.liveTitleView.setText(title);
        if (TextUtils.isEmpty(title)) {
            liveTitleView.setVisibility(View.GONE);
        } else {
            liveTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for header controls whose actions are handled by the owner rather than the holder.
     */
    public interface RoomHeaderListener {

        void onRemindClick();

        void onFollowClick();
    }
}
