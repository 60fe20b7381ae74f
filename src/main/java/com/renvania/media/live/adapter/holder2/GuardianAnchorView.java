/*
 * Renders one guardian-relationship row from a GuardianAnchor: the anchor's avatar and name, the
 * current badge and rank, guardian-value progress, remaining days, buy and wear buttons, and a
 * slide-in board of four badge levels. The parent calls bind for each row, which stores the anchor
 * in a field and then runs the bind steps in a fixed order, each reading that field. Click
 * handlers read the field at click time, so they act on whichever anchor was bound last. The lost
 * state (isLose) dims or disables most controls. Wear, unwear and board open or close are reported
 * by list position through OnOperateListener.
 */
package com.renvania.media.live.adapter.holder2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.click.SingleClickListener;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.entity.GuardianAnchor;
import com.renvania.media.im.entity.GuardianBadge;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.ui.guardian.GuardianBuyActivity;
import com.renvania.media.live.sdk.R;

import java.util.HashMap;
import java.util.List;

/**
 * 守护-主播项
 */
public class GuardianAnchorView extends RefreshViewHolder {

    private ImageView avatarView;
    private TextView nameView;
    private TextView guardianDaysView;

    private TextView currentRankView;
    private ImageView invalidView;
    private ImageView badgeView;
    private TextView badgeLevelView;
    private ProgressBar valueProgress;
    private ColourTextView valueRateView;
    private ColourTextView residueDaysView;
    private TextView buyBadgeView;
    private TextView useBadgeView;

    private TextView currentValueView;
    private TextView badgeName1View;
    private TextView badgeName2View;
    private TextView badgeName3View;
    private TextView badgeName4View;

    private ImageView badgeIcon1View;
    private ImageView badgeIcon2View;
    private ImageView badgeIcon3View;
    private ImageView badgeIcon4View;

    private TextView badgeLevelText1View;
    private TextView badgeLevelText2View;
    private TextView badgeLevelText3View;
    private TextView badgeLevelText4View;

    private View openBadgeView;
    private TextView closeBadgeView;
    private RelativeLayout badgeBoardLayout;
    /**
     * Loaded once in initView and reused by every bind. slideOutAnim gets a listener that hides
     * the board when the animation ends.
     */
    private TranslateAnimation slideInAnim;
    private TranslateAnimation slideOutAnim;

    /**
     * Optional. Every callback is null-checked, so a row without a listener still tracks clicks
     * and animates.
     */
    private OnOperateListener operateListener;

    /**
     * The anchor from the latest bind. It is also the shared state for the badge board:
     * showBadgeBoard, showCloseAnim and justnowVisiable live on the model, so a recycled view
     * restores the board from it.
     */
    private GuardianAnchor guardianAnchor;

    public GuardianAnchorView(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.civ_anchor_avatar);
        nameView = (TextView) findViewById(R.id.tv_anchor_name);

        guardianDaysView = (TextView) findViewById(R.id.tv_has_guardian_days);
        currentRankView = (TextView) findViewById(R.id.tv_current_rank);
        invalidView = (ImageView) findViewById(R.id.iv_guardian_invalid);

        badgeView = (ImageView) findViewById(R.id.iv_badge);
        badgeLevelView = (TextView) findViewById(R.id.tv_badge_level);
        valueProgress = (ProgressBar) findViewById(R.id.pb_guardian_value_rank);

        valueRateView = (ColourTextView) findViewById(R.id.tv_guardian_value_rate);
        residueDaysView = (ColourTextView) findViewById(R.id.tv_guardian_residue_days);
        buyBadgeView = (TextView) findViewById(R.id.tv_buy_badge);
        useBadgeView = (TextView) findViewById(R.id.tv_use_badge);

        currentValueView = (TextView) findViewById(R.id.tv_current_value);
        badgeName1View = (TextView) findViewById(R.id.tv_badge_1);
        badgeName2View = (TextView) findViewById(R.id.tv_badge_2);
        badgeName3View = (TextView) findViewById(R.id.tv_badge_3);
        badgeName4View = (TextView) findViewById(R.id.tv_badge_4);

        badgeIcon1View = (ImageView) findViewById(R.id.iv_badge_level_1);
        badgeIcon2View = (ImageView) findViewById(R.id.iv_badge_level_2);
        badgeIcon3View = (ImageView) findViewById(R.id.iv_badge_level_3);
        badgeIcon4View = (ImageView) findViewById(R.id.iv_badge_level_4);

        badgeLevelText1View = (TextView) findViewById(R.id.tv_badge_level_1);
        badgeLevelText2View = (TextView) findViewById(R.id.tv_badge_level_2);
        badgeLevelText3View = (TextView) findViewById(R.id.tv_badge_level_3);
        badgeLevelText4View = (TextView) findViewById(R.id.tv_badge_level_4);

        openBadgeView = findViewById(R.id.view_open_badge);
        closeBadgeView = (TextView) findViewById(R.id.tv_badge_close);
        badgeBoardLayout = (RelativeLayout) findViewById(R.id.rl_badge_level_view);
        // 徽章列表动画
        slideInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_guardian_translate_in_right);
        slideOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_guardian_translate_out_right);
        // Returning true consumes every touch on the open board, so taps on it do not reach the
        // row views beneath.
        badgeBoardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截所有触摸事件
                return true;
            }
        });
    }

    /**
     * If anchor info is null, this returns before binding the avatar, name and avatar click
     * handler, so those views keep whatever was set before.
     */
    private void bindAnchorInfo() {
        if (guardianAnchor.getAnchorInfo() == null) {
            return;
        }
        ImageUtil.load(getContext(), guardianAnchor.getAnchorInfo().getUserHeadImg(), avatarView, ImageUtil.DefaultImageType.USER);
        nameView.setText(guardianAnchor.getAnchorInfo().getUserNick());
        guardianDaysView.setText(getContext().getString(R.string.ypsdk_guardian_days, guardianAnchor.getDuration()));
        // A lost anchor shows the name and days in their disabled state.
        nameView.setEnabled(!guardianAnchor.isLose());
        guardianDaysView.setEnabled(!guardianAnchor.isLose());
        avatarView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("状态", (guardianAnchor.isLose() ? "失效" : "正常"));
                map.put("类型", "头像");
                // Tracks the tap with the lost or normal status, then opens the anchor's personal
                // page by anchor uid.
                ListenerUtil.onReceive("guardian_anchor_operation_click", map);
                ListenerUtil.onToPersonal(getContext(), guardianAnchor.getAnchorUid(), null);
            }
        });
    }

    /**
     * Without a badge, the rank and invalid marker are also left unchanged, because the
     * lost/normal switch below sits after the early return.
     */
    private void bindBadge() {
        if (guardianAnchor.getGuardianBadge() == null) {
            return;
        }
        ImageUtil.load(getContext(), guardianAnchor.getBadge(), badgeView);
        badgeLevelView.setText(guardianAnchor.getGuardianBadge().getBadgeLevelName());

        if (guardianAnchor.isLose()) {// 已失效
            currentRankView.setVisibility(View.GONE);
            invalidView.setVisibility(View.VISIBLE);
            badgeLevelView.setEnabled(false);
        } else {
            currentRankView.setVisibility(View.VISIBLE);
            // Ranks above 999 use a fixed string instead of the number. For example, rank 1000
            // shows the 999 text, and rank 999 shows the indexed text with 999.
            if (guardianAnchor.getRank() > 999) {
                currentRankView.setText(getContext().getString(R.string.ypsdk_guardian_rank_999));
            } else {
                currentRankView.setText(getContext().getString(R.string.ypsdk_guardian_rank_index, guardianAnchor.getRank()));
            }
            invalidView.setVisibility(View.GONE);
            badgeLevelView.setEnabled(true);
        }
    }

    /**
     * getValue() must be a numeric string: Long.valueOf throws NumberFormatException otherwise.
     * Without a badge, which bindBadge allows, the level's end reads as 0.
     */
    private void bindValue() {
        if (guardianAnchor.isLose()) {// 已失效
            // The progress drawable is swapped on every bind so a recycled bar matches this
            // anchor's lost state.
            valueProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.m4399_ypsdk_xml_scale_guardian_value_dark_bg));
        } else {
            valueProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.m4399_ypsdk_xml_scale_guardian_value_light_bg));
        }

        long value = Long.valueOf(guardianAnchor.getValue());
        long totalValue = guardianAnchor.getGuardianBadge() == null ? 0 : guardianAnchor.getGuardianBadge().getLevelEnd();
        // The value is taken as a percentage of the level's end. For example, a value of 300
        // against a levelEnd of 1000 gives (300.0 / 1000) * 100 = 30.
        int progress = (int) ((value * 1.0) / totalValue * 100);
        // ProgressBar skips a setProgress call whose value equals the current one. Moving to a
        // different value first makes the final setProgress always a real change, so the bar
        // refreshes with the drawable just set.
        if (valueProgress.getProgress() == 0) {
            valueProgress.setProgress(1);
        } else {
            valueProgress.setProgress(0);
        }
        valueProgress.setProgress(progress);
        if (guardianAnchor.isLose()) {// 已失效
            valueRateView.setEnabled(false);
            valueRateView.setText(getContext().getString(R.string.ypsdk_guardian_value_proportion, guardianAnchor.getValue(), totalValue));
        } else {
            valueRateView.setEnabled(true);
            String value1 = getContext().getString(R.string.ypsdk_guardian_value_proportion, guardianAnchor.getValue(), totalValue);
            // Both branches show "value / total". The active branch colours the value digits with
            // the primary colour.
            valueRateView.setColourText(value1,
                    R.color.m4399youpai_primary_color, new String[]{guardianAnchor.getValue()});
        }

        if (guardianAnchor.isLose()) {// 已失效
            residueDaysView.setEnabled(false);
            // A lost guardian always shows zero remaining days.
            residueDaysView.setText(getContext().getString(R.string.ypsdk_guardian_remaining_days, 0));
        } else {
            residueDaysView.setEnabled(true);

            // More than 3 days shows plain text. From 1 to 3 days the day count is coloured. Below
            // 1 day the text switches to hours.
            if (guardianAnchor.getResidue() > 3) {// 超过3天
                residueDaysView.setText(getContext().getString(R.string.ypsdk_guardian_remaining_days, guardianAnchor.getResidue()));

            } else if (guardianAnchor.getResidue() >= 1) {// 1到3天
                String residueDays1 = getContext().getString(R.string.ypsdk_guardian_remaining_days, guardianAnchor
                        .getResidue());
                residueDaysView.setColourText(residueDays1, R.color.m4399youpai_color_ff2424, new String[]{String.valueOf(guardianAnchor.getResidue())});

            } else {// 小于一天
                // Hours left until the end of the current day, counted from the clock hour. For
                // example, at 14:xx this gives 23 − 14 = 9.
                int hour = 23 - Integer.valueOf(TimeFormatUtils.formatTime(System.currentTimeMillis(), "HH"));
                String residueDays2 = getContext().getString(R.string.ypsdk_guardian_remaining_time, hour);
                residueDaysView.setColourText(residueDays2, R.color.m4399youpai_color_ff2424, new String[]{String.valueOf(hour)});
            }
        }
    }

    private void bindBuyButton() {
        // Marks the buy button as selected when lost. The same handler runs in both states and
        // tracks the tap before opening the purchase screen for this anchor.
        buyBadgeView.setSelected(guardianAnchor.isLose());
        buyBadgeView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("状态", (guardianAnchor.isLose() ? "失效" : "正常"));
                map.put("类型", "购买守护卡");
                ListenerUtil.onReceive("guardian_anchor_operation_click", map);
                GuardianBuyActivity.enterActivity(getContext(), guardianAnchor.getAnchorUid(), 4);
            }
        });
    }

    /**
     * needConfirm chooses between an immediate callback and a confirmation dialog. position is
     * captured for the callbacks.
     */
    private void bindUseButton(final int position, final boolean needConfirm) {
        if (guardianAnchor.isLose()) {// 已失效
            useBadgeView.setText(R.string.ypsdk_use_badge);
            // In the lost state no new handler is set. A disabled view does not perform clicks, so
            // an older handler from a recycled row does not fire.
            useBadgeView.setEnabled(false);
        } else {
            useBadgeView.setEnabled(true);
            // getUse() == 1 means worn. It drives both the selected look and the label.
            useBadgeView.setSelected(guardianAnchor.getUse() == 1);
            useBadgeView.setText(guardianAnchor.getUse() == 1 ? R.string.ypsdk_used_badge : R.string.ypsdk_use_badge);
            useBadgeView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("状态", (guardianAnchor.isLose() ? "失效" : "正常"));
                    map.put("类型", (guardianAnchor.getUse() == 1 ? "已佩戴" : "佩戴"));
                    ListenerUtil.onReceive("guardian_anchor_operation_click", map);
                    if (!needConfirm) {// 无需确认时直接回调
                        if (operateListener != null) {
                            operateListener.onUseBadge(position);
                        }
                        return;
                    }
                    // The worn state is read at click time, so the dialog matches the anchor bound
                    // when tapped. An anchor whose info is gone is named by no nick, a badge without a level by no
                    // level name.
                    String nick = guardianAnchor.getAnchorInfo() == null ? "" : guardianAnchor.getAnchorInfo().getUserNick();
                    String levelName = guardianAnchor.getGuardianBadge() == null ? "" : guardianAnchor.getGuardianBadge().getBadgeLevelName();
                    // When the badge is worn, the dialog asks to take it off and confirming calls
                    // onUnuseBadge. Otherwise it asks to wear it and confirming calls onUseBadge.
                    // In both dialogs the anchor's nick is highlighted.
                    if (guardianAnchor.getUse() == 1) {// 已使用
                        final ConfirmDialog dialog = new ConfirmDialog(getContext(),
                                getContext().getString(R.string.ypsdk_not_use_somebody_badge,
                                        nick,
                                        levelName));
                        dialog.setHighlightText(R.color.renvania_framework_primary_color, nick);
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (operateListener != null) {
                                    operateListener.onUnuseBadge(position);
                                }
                            }
                        });
                        dialog.show();
                    } else {// 未使用
                        final ConfirmDialog dialog = new ConfirmDialog(getContext(),
                                getContext().getString(R.string.ypsdk_use_somebody_badge,
                                        nick,
                                        levelName));
                        dialog.setHighlightText(R.color.renvania_framework_primary_color, nick);
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (operateListener != null) {
                                    operateListener.onUseBadge(position);
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Fills the board only for an active anchor with info and at least four badge levels. Only the
     * first four entries are shown, and a shorter or null list leaves the board views unchanged.
     */
    private void bindBadgeList() {
        if (guardianAnchor.isLose() || guardianAnchor.getAnchorInfo() == null) {// 已失效不展示徽章列表
            return;
        }
        List<GuardianBadge> badgeList = guardianAnchor.getAnchorInfo().getGuardianBadgeList();
        if (badgeList != null && badgeList.size() >= 4) {
            currentValueView.setText(guardianAnchor.getValue());
            badgeName1View.setText(badgeList.get(0).getBadgeLevelName());
            badgeName2View.setText(badgeList.get(1).getBadgeLevelName());
            badgeName3View.setText(badgeList.get(2).getBadgeLevelName());
            badgeName4View.setText(badgeList.get(3).getBadgeLevelName());

            ImageUtil.load(getContext(), badgeList.get(0).getBadgeImg(), badgeIcon1View);
            ImageUtil.load(getContext(), badgeList.get(1).getBadgeImg(), badgeIcon2View);
            ImageUtil.load(getContext(), badgeList.get(2).getBadgeImg(), badgeIcon3View);
            ImageUtil.load(getContext(), badgeList.get(3).getBadgeImg(), badgeIcon4View);

            // Each level's caption shows the guardian value at which that level begins.
            badgeLevelText1View.setText(getContext().getString(R.string.ypsdk_guardian_value_string, badgeList.get(0).getExpBegin()));
            badgeLevelText2View.setText(getContext().getString(R.string.ypsdk_guardian_value_string, badgeList.get(1).getExpBegin()));
            badgeLevelText3View.setText(getContext().getString(R.string.ypsdk_guardian_value_string, badgeList.get(2).getExpBegin()));
            badgeLevelText4View.setText(getContext().getString(R.string.ypsdk_guardian_value_string, badgeList.get(3).getExpBegin()));
        }
    }

    private void bindBadgeBoard(final int position) {
        // Restores the board's visibility from the model without animation, so scrolling a row
        // back into view shows the board in its last state.
        badgeBoardLayout.setVisibility(guardianAnchor.isShowBadgeBoard() ? View.VISIBLE : View.GONE);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                badgeBoardLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        openBadgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("状态", (guardianAnchor.isLose() ? "失效" : "正常"));
                map.put("类型", "展开徽章");
                ListenerUtil.onReceive("guardian_anchor_operation_click", map);
                // Tracks the tap even for a lost anchor, but a lost anchor never opens the board.
                if (guardianAnchor.isLose()) {
                    return;
                }
                if (operateListener != null) {
                    operateListener.onOpenBadgeBoard(position);
                }
                // Records the open state on the model before showing and animating, so a later
                // rebind keeps the board visible.
                guardianAnchor.setShowBadgeBoard(true);
                badgeBoardLayout.setVisibility(View.VISIBLE);
                badgeBoardLayout.startAnimation(slideInAnim);
            }
        });

        closeBadgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("状态", (guardianAnchor.isLose() ? "失效" : "正常"));
                map.put("类型", "收起徽章");
                ListenerUtil.onReceive("guardian_anchor_operation_click", map);
                if (operateListener != null) {
                    operateListener.onCloseBadgeBoard(position);
                }
                // The close state is recorded immediately, but the layout stays visible until
                // slideOutAnim ends and its listener hides it.
                guardianAnchor.setShowBadgeBoard(false);
                badgeBoardLayout.startAnimation(slideOutAnim);
            }
        });

        // 徽章列表是被动关闭的
        if (guardianAnchor.isShowCloseAnim()) {
            // The close-animation flag is cleared here, so the passive close happens only on one
            // bind. If the board was just visible, it slides out. Otherwise it is hidden at once.
            guardianAnchor.setShowCloseAnim(false);
            guardianAnchor.setShowBadgeBoard(false);
            if (guardianAnchor.isJustnowVisiable()) {
                badgeBoardLayout.startAnimation(slideOutAnim);
            } else {
                badgeBoardLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setOperateListener(OnOperateListener listener) {
        operateListener = listener;
    }

    /**
     * Sets the anchor field first, because every bind step reads it. bindBadgeBoard runs last so a
     * pending passive close overrides the visibility set earlier.
     */
    public void bind(GuardianAnchor anchor, int position, boolean needConfirm) {
        guardianAnchor = anchor;
        bindAnchorInfo();
        bindBadge();
        bindValue();
        bindBuyButton();
        bindUseButton(position, needConfirm);
        bindBadgeList();
        bindBadgeBoard(position);
    }

    /**
     * 操作监听器
     */
    public interface OnOperateListener {

        /**
         * 展开在当前列表勋章面板
         *
         * @param position 所在列表位置
         */
        void onOpenBadgeBoard(int position);

        /**
         * 收起当前列表勋章面板
         *
         * @param position 所在列表位置
         */
        void onCloseBadgeBoard(int position);

        /**
         * 佩戴徽章
         *
         * @param position 所在列表位置
         */
        void onUseBadge(int position);

        /**
         * 摘下徽章
         *
         * @param position 所在列表位置
         */
        void onUnuseBadge(int position);
    }
}
