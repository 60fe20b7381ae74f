/*
 * Drives the guardian panel on an anchor page, which has a status area and a top-three ranking.
 * updateRelation stores a state code and the relation info, then for each known state shows
 * exactly one of three areas (anchor tips, audience prompt with a button, or guardian details) and
 * fills it. The two click listeners set in initView read the stored state and anchorId only at tap
 * time, so setAnchorId and updateRelation decide what a tap does. The ranking is driven separately
 * through showRankHeads, setRankEmpty and updateRankItem, and its taps go to the listener given to
 * setRankClickListener. Every button tap also reports an analytics event through ListenerUtil.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GuardianRankInfo;
import com.renvania.media.im.entity.GuardianRelationInfo;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.ui.guardian.GuardianBuyActivity;
import com.renvania.media.live.player.ui.guardian.MyGuardianActivity;
import com.renvania.media.live.sdk.R;

import app.ui.click.SingleClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * 主播页的：我的守护状态
 */
public class GuardianRelationViewHolder extends RefreshViewHolder {

    /**
     * 未登录
     */
    public static final int STATE_NOT_LOGIN = 0;
    /**
     * 主播提示信息
     */
    public static final int STATE_ANCHOR_TIPS = 1;
    /**
     * 尚未成为守护
     */
    public static final int STATE_NOT_GUARDIAN = 2;
    /**
     * 可以更换守护徽章
     */
    public static final int STATE_CAN_CHANGE_BADGE = 3;
    /**
     * 守护有效期内
     */
    public static final int STATE_GUARDIAN_ACTIVE = 4;
    /**
     * 守护失效
     */
    public static final int STATE_GUARDIAN_EXPIRED = 5;
    private TextView tipsText;
    private View audienceLayout;
    private TextView audienceInfoText;
    private Button operateButton;
    private View guardianInfoLayout;
    private ImageView badgeImage;
    private TextView rankText;
    /**
     * 守护失效盖章图标
     */
    private ImageView loseEfficacyImage;
    /**
     * Shows either the highlighted level and days text (active) or the grey expired text.
     */
    private ColourTextView dateText;
    private TextView valueText;
    /**
     * Progress is a 0 to 100 percentage from calcProgress, drawn with a coloured or grey drawable
     * depending on state.
     */
    private ProgressBar valueProgressBar;
    private TextView operateBtnText;

    private View rankTop1Layout;
    private View rankTop23Layout;
    private View emptyLayout;

    /**
     * Each wrapper bundles the views of one podium spot. top1 wraps rankTop1Layout itself, while
     * top2 and top3 wrap their own layouts found by id.
     */
    private RankItemHolder top1Holder;
    private RankItemHolder top2Holder;
    private RankItemHolder top3Holder;

    /**
     * Current state code, one of the STATE_ constants. As an int field it is 0 (STATE_NOT_LOGIN)
     * until updateRelation first sets it, and both click listeners branch on it.
     */
    private int state;
    private GuardianRelationInfo relationInfo;
    /**
     * Anchor id passed to the purchase screen and to the badge-change listener. It stays null
     * until setAnchorId is called.
     */
    private String anchorId;

    private OnBadgeChangeListener badgeChangeListener;
    private OnRankClickListener rankClickListener;

    public GuardianRelationViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void initView() {
        tipsText = findViewById(R.id.tv_guardian_anchor_tips);

        audienceLayout = findViewById(R.id.ll_guardian_audience);
        audienceInfoText = findViewById(R.id.tv_guardian_audience_info);
        operateButton = findViewById(R.id.btn_guardian_audience_operate);


        guardianInfoLayout = findViewById(R.id.rl_guardian_info);
        badgeImage = findViewById(R.id.iv_guardian_badge);
        rankText = findViewById(R.id.tv_rank);
        loseEfficacyImage = findViewById(R.id.iv_guardian_lose_efficacy);

        dateText = findViewById(R.id.tv_guardian_date);
        valueText = findViewById(R.id.tv_guardian_value);
        valueProgressBar = findViewById(R.id.pb_guardian_value_progress);
        operateBtnText = findViewById(R.id.tv_guardian_operate_btn);

        rankTop1Layout = findViewById(R.id.layout_guardian_rank_top1);
        rankTop23Layout = findViewById(R.id.ll_guardian_rank_top2_3);
        emptyLayout = findViewById(R.id.ll_guardian_empty);

        top1Holder = new RankItemHolder(rankTop1Layout);
        top2Holder = new RankItemHolder(findViewById(R.id.layout_guardian_rank_top2));
        top3Holder = new RankItemHolder(findViewById(R.id.layout_guardian_rank_top3));

        // Both status areas start hidden, and updateRelation later decides which one appears.
        audienceLayout.setVisibility(View.GONE);
        guardianInfoLayout.setVisibility(View.GONE);

        // Only the second and third spots get their own head-frame images here; the first keeps
        // whatever its layout defines.
        top2Holder.headBgImage.setImageResource(R.drawable.m4399_ypsdk_png_guardian_rank_top_two_head_bg);
        top3Holder.headBgImage.setImageResource(R.drawable.m4399_ypsdk_png_guardian_rank_top_three_head_bg);

        // INVISIBLE rather than GONE keeps each head's space, so the podium does not shift when
        // bindRankItem later shows an entry.
        top1Holder.headLayout.setVisibility(View.INVISIBLE);
        top2Holder.headLayout.setVisibility(View.INVISIBLE);
        top3Holder.headLayout.setVisibility(View.INVISIBLE);

        // Handles the audience button for the not-logged-in, not-guardian and can-change-badge
        // states. The event is still sent in every state, with an empty map when no branch fills
        // it. In the change-badge state with no badgeChangeListener set, nothing is opened and the
        // map stays empty.
        operateButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> hashMap = new HashMap<>();
                if (state == STATE_NOT_LOGIN) {
                    hashMap.put("按钮", "登录");
                    if (LiveManager.getInstance().getOnLoginListener() != null) {
                        LiveManager.getInstance().getOnLoginListener().onLogin(context);
                    }
                } else if (state == STATE_NOT_GUARDIAN) {
                    hashMap.put("按钮", "开通守护");
                    GuardianBuyActivity.enterActivity(context, anchorId, 1);
                } else if (state == STATE_CAN_CHANGE_BADGE) {
                    if (badgeChangeListener != null) {
                        hashMap.put("按钮", "更换守护徽章");
                        badgeChangeListener.onBadgeChange(anchorId);
                    }
                }
                ListenerUtil.onReceive("livepage_guardian_button_click", hashMap);
            }
        });

        // Handles the small button in the guardian-details area. In the active state it opens
        // MyGuardianActivity, and in the expired state it opens the purchase screen for this
        // anchor; other states only send the event.
        operateBtnText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> hashMap = new HashMap<>();
                if (state == STATE_GUARDIAN_ACTIVE) {
                    hashMap.put("按钮", "我的守护");
                    MyGuardianActivity.startActivity(context, 0);
                } else if (state == STATE_GUARDIAN_EXPIRED) {
                    hashMap.put("按钮", "购买守护卡");
                    GuardianBuyActivity.enterActivity(context, anchorId, 1);
                }
                ListenerUtil.onReceive("livepage_guardian_button_click", hashMap);
            }
        });
    }

    public int getState() {
        return state;
    }

    /**
     * 重置排行榜前三，第二、三名显示未守护文本
     */
    public void showRankHeads() {
        resetRankItem(top1Holder);
        resetRankItem(top2Holder);
        resetRankItem(top3Holder);
        top2Holder.noGuardianText.setVisibility(View.VISIBLE);
        top3Holder.noGuardianText.setVisibility(View.VISIBLE);
    }

    public void setBadgeChangeListener(OnBadgeChangeListener badgeChangeListener) {
        this.badgeChangeListener = badgeChangeListener;
    }

    public void setRankClickListener(OnRankClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * Can move from any previous state, so each branch sets all three area visibilities itself. An
     * unrecognised code is stored but changes no view. In the two guardian states, a null info or
     * a null badge shows the details area but leaves its views holding their earlier content.
     */
    public void updateRelation(int newState, GuardianRelationInfo guardianRelationInfo) {
        state = newState;
        relationInfo = guardianRelationInfo;
        switch (state) {
            case STATE_NOT_LOGIN:
                tipsText.setVisibility(View.GONE);
                audienceLayout.setVisibility(View.VISIBLE);
                guardianInfoLayout.setVisibility(View.GONE);

                audienceInfoText.setText(R.string.ypsdk_login_to_check_guardian);
                operateButton.setText(R.string.ypsdk_login);
                break;
            case STATE_ANCHOR_TIPS:
                tipsText.setVisibility(View.VISIBLE);
                audienceLayout.setVisibility(View.GONE);
                guardianInfoLayout.setVisibility(View.GONE);
                break;
            case STATE_NOT_GUARDIAN:
                tipsText.setVisibility(View.GONE);
                audienceLayout.setVisibility(View.VISIBLE);
                guardianInfoLayout.setVisibility(View.GONE);

                audienceInfoText.setText(R.string.ypsdk_guardian_buy_to_get_badge);
                operateButton.setText(R.string.ypsdk_guardian_buy);
                break;
            case STATE_CAN_CHANGE_BADGE:
                tipsText.setVisibility(View.GONE);
                audienceLayout.setVisibility(View.VISIBLE);
                guardianInfoLayout.setVisibility(View.GONE);

                audienceInfoText.setText(R.string.ypsdk_had_buy_to_change_badge);
                operateButton.setText(R.string.ypsdk_go_change_badge);
                break;
            case STATE_GUARDIAN_ACTIVE:
                tipsText.setVisibility(View.GONE);
                audienceLayout.setVisibility(View.GONE);
                guardianInfoLayout.setVisibility(View.VISIBLE);

                loseEfficacyImage.setVisibility(View.GONE);

                if (guardianRelationInfo != null && guardianRelationInfo.getGuardianBadge() != null) {
                    ImageUtil.load(context, guardianRelationInfo.getGuardianBadge().getBadgeImg(), badgeImage);
                    // Ranks above 999 are capped: 1500 shows as 999+ and 42 shows as 42.
                    String rank = guardianRelationInfo.getRank() > 999 ? "999+" : String.valueOf(guardianRelationInfo.getRank());
                    rankText.setVisibility(View.VISIBLE);
                    rankText.setText(context.getString(R.string.ypsdk_rank_index, rank));
                    // Colours, the progress drawable and the button style are all set again on
                    // each call, because the expired branch puts grey colours and a different
                    // button style on these same views.
                    dateText.setTextColor(context.getResources().getColor(R.color.m4399youpai_text_normal_color));
                    String date = guardianRelationInfo.getGuardianBadge().getBadgeLevelName() + " 已守护" + guardianRelationInfo.getDuration() + "天";
                    // The duration is passed a second time, with the primary colour, as the part
                    // of the label to highlight.
                    dateText.setHighlightText(date, R.color.m4399youpai_primary_color, new String[]{String.valueOf(guardianRelationInfo.getDuration())});
                    valueText.setTextColor(context.getResources().getColor(R.color.m4399youpai_text_tip_color));
                    valueText.setText(context.getString(R.string.ypsdk_guardian_value, guardianRelationInfo.getValue()));
                    valueProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.m4399_ypsdk_xml_layer_list_guardian_progress_bar));
                    valueProgressBar.setProgress(calcProgress(guardianRelationInfo));
                    operateBtnText.setText(R.string.ypsdk_guardian_anchor);
                    operateBtnText.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_guardian_anchor_btn_bg);
                    operateBtnText.setTextColor(context.getResources().getColor(R.color.m4399youpai_text_secondary_color));
                }
                break;
            case STATE_GUARDIAN_EXPIRED:
                tipsText.setVisibility(View.GONE);
                audienceLayout.setVisibility(View.GONE);
                guardianInfoLayout.setVisibility(View.VISIBLE);

                loseEfficacyImage.setVisibility(View.VISIBLE);

                if (guardianRelationInfo != null && guardianRelationInfo.getGuardianBadge() != null) {
                    ImageUtil.load(context, guardianRelationInfo.getGuardianBadge().getBadgeImg(), badgeImage);
                    // INVISIBLE keeps the rank slot's space, so the layout lines up with the
                    // active state, which shows it again.
                    rankText.setVisibility(View.INVISIBLE);
                    dateText.setTextColor(context.getResources().getColor(R.color.m4399youpai_color_cccccc));
                    dateText.setText(guardianRelationInfo.getGuardianBadge().getBadgeLevelName() + " 守护已失效");
                    valueText.setTextColor(context.getResources().getColor(R.color.m4399youpai_color_cccccc));
                    valueText.setText(context.getString(R.string.ypsdk_guardian_value, guardianRelationInfo.getValue()));
                    valueProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.m4399_ypsdk_xml_layer_list_guardian_progress_bar_grey));
                    valueProgressBar.setProgress(calcProgress(guardianRelationInfo));
                    operateBtnText.setText(R.string.ypsdk_buy_guardian_card);
                    operateBtnText.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_guardian_buy_card_btn_bg);
                    operateBtnText.setTextColor(context.getResources().getColor(R.color.m4399youpai_primary_color));
                }
                break;
        }
    }

    /**
     * Clears one podium spot. Dropping the listener and the tag means the spot can no longer
     * report a stale entry when tapped. Head, badge images and noGuardianText are not touched.
     */
    private void resetRankItem(RankItemHolder holder) {
        holder.headLayout.setVisibility(View.INVISIBLE);
        holder.headLayout.setOnClickListener(null);
        holder.headLayout.setTag(null);
        holder.nickText.setText("");
        holder.valueText.setText("");
    }

    /**
     * 排行榜为空
     */
    public void setRankEmpty(boolean isEmpty) {
        // INVISIBLE keeps the podium's space while the empty view shows. Leaving the empty state
        // shows both podium parts again without binding any entries.
        if (isEmpty) {
            rankTop1Layout.setVisibility(View.INVISIBLE);
            rankTop23Layout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            rankTop1Layout.setVisibility(View.VISIBLE);
            rankTop23Layout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新排行榜前三
     */
    public void updateRankItem(int index, GuardianRankInfo rankInfo) {
        // Only indexes 0, 1 and 2 map to a podium spot, and any other index is ignored.
        switch (index) {
            case 0:
                bindRankItem(top1Holder, rankInfo);
                break;
            case 1:
                bindRankItem(top2Holder, rankInfo);
                break;
            case 2:
                bindRankItem(top3Holder, rankInfo);
                break;
        }
    }

    /**
     * Shows the spot and stores the entry as the head view's tag. The click handler reads the tag
     * rather than the captured parameter, so a tap acts on the entry bound most recently.
     */
    private void bindRankItem(RankItemHolder holder, final GuardianRankInfo guardianRankInfo) {
        holder.headLayout.setVisibility(View.VISIBLE);
        holder.headLayout.setTag(guardianRankInfo);
        holder.headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reports uid and nickname to rankClickListener, then sends an analytics
                // event with the entry's rank.
                if (rankClickListener != null && v.getTag() != null && v.getTag() instanceof GuardianRankInfo) {

                    GuardianRankInfo rankInfo = (GuardianRankInfo) v.getTag();
                    rankClickListener.onRankClick(rankInfo.getUid(), rankInfo.getUserNick());

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("排名", "" + rankInfo.getRank());
                    ListenerUtil.onReceive("livepage_guardian_ranklist_item_click", hashMap);
                }
            }
        });
        ImageUtil.load(context, guardianRankInfo.getUserHeadImg(), holder.headImage);
        ImageUtil.load(context, guardianRankInfo.getBadgeImg(), holder.badgeImage);
        holder.nickText.setText(guardianRankInfo.getUserNick());
        holder.valueText.setText(context.getString(R.string.ypsdk_guardian_value, guardianRankInfo.getValue()));

        // noGuardianText is null when a spot's layout has no view with that id, since findViewById
        // returns null in that case.
        if (holder.noGuardianText != null) {
            holder.noGuardianText.setVisibility(View.GONE);
        }
    }

    /**
     * 计算守护值进度条比例
     */
    private int calcProgress(GuardianRelationInfo info) {
        // Returns a 0 to 100 percentage of value against the badge's levelEnd. A negative value or
        // a levelEnd of zero or less gives 0, and a value above levelEnd gives 100. Otherwise
        // integer division truncates, so 250 of 1000 gives 25 and 333 of 1000 gives 33. The badge
        // must be non-null, which updateRelation checks before calling.
        int progress = 100;
        final int value = info.getValue();
        final int levelEnd = info.getGuardianBadge().getLevelEnd();

        if (value < 0 || levelEnd <= 0) {
            progress = 0;
        } else if (value > levelEnd) {
            progress = 100;
        } else {
            progress = value * 100 / levelEnd;
        }
        return progress;
    }

    /**
     * Called from the audience button in the can-change-badge state, with the current anchorId.
     */
    public interface OnBadgeChangeListener {
        /**
         * 更换徽章
         */
        void onBadgeChange(String anchorId);
    }

    /**
     * Receives the uid and nickname of a tapped podium entry.
     */
    public interface OnRankClickListener {
        void onRankClick(String uid, String userNick);
    }

    /**
     * Field bundle for one podium spot; every lookup is done inside that spot's own view, so the
     * three spots can share the same ids.
     */
    private class RankItemHolder {
        TextView nickText;
        TextView valueText;
        View headLayout;
        ImageView headBgImage;
        CircleImageView headImage;
        ImageView badgeImage;
        /**
         * 未守护文本
         */
        TextView noGuardianText;

        RankItemHolder(View itemView) {
            nickText = itemView.findViewById(R.id.tv_guardian_rank_top_nick);
            valueText = itemView.findViewById(R.id.tv_guardian_rank_top_value);
            headLayout = itemView.findViewById(R.id.fl_head_layout);
            headBgImage = itemView.findViewById(R.id.iv_guardian_rank_top_head_bg);
            headImage = itemView.findViewById(R.id.civ_guardian_rank_top_head);
            badgeImage = itemView.findViewById(R.id.iv_guardian_rank_top_badge);
            noGuardianText = itemView.findViewById(R.id.tv_no_guardian);
        }
    }
}
