/*
 * Binds guild member rows: avatar, combat values, pool coin text, job icon, mute flag and a
 * looping live animation. A "more" button shows only where canManage allows it. The owner supplies
 * canManage and listMode together with the list through updateData, and readOnly separately.
 * readOnly hides both the mute flag and the more button. Taps on the more button go to an optional
 * OnMoreClickListener.
 */
package com.m4399.renvania.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.GuildMember;

import java.util.List;

public class GuildMemberAdapter extends SimpleRecyclerAdapter<GuildMember> {

    private Context context;

    private OnMoreClickListener moreListener;

    /**
     * Read at bind time. canManage and listMode change only through updateData, and readOnly only
     * through setReadOnly.
     */
    private boolean canManage;
    private int listMode;
    private boolean readOnly;

    public GuildMemberAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void updateData(boolean canManage, int listMode, List<GuildMember> memberList) {
        this.canManage = canManage;
        this.listMode = listMode;
        // Both fields are assigned before replaceAll, so rows bound after the replacement already
        // see the new manage rules.
        replaceAll(memberList);
    }

    public void setMoreListener(OnMoreClickListener onMoreClickListener) {
        this.moreListener = onMoreClickListener;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final GuildMember member, final int position) {
        holder.loadImage(R.id.civ_user, member.getUserPhoto(), R.drawable.m4399_png_guild_member_avatar_default)
                .setText3(R.id.tv_active_value, "总战力值 " + member.getCombatValue() + "  过去三天战力 ")
                .setText3(R.id.tv_active_value_last_three_day, member.getLastThreeDayCombat())
                .setVisible(R.id.tv_forbid, member.isForbid() && !readOnly)
                .setText3(R.id.tv_user_nick, member.getUserNick());
        // getPoolHebi must not be null. Exactly "0" hides the line, and any other value, such as
        // "12", is shown inside the coin text.
        if (member.getPoolHebi().equals("0")) {
            holder.setVisible(R.id.tv_pool_hebi, false);
        } else {
            holder.setText3(R.id.tv_pool_hebi, "抛了 " + member.getPoolHebi() + "盒币")
                    .setVisible(R.id.tv_pool_hebi, true);
        }

        if (TextUtils.isEmpty(member.getJobIcon())) {
            holder.setVisible(R.id.iv_job, false);
        } else {
            holder.setVisible(R.id.iv_job, true)
                    .loadImage(R.id.iv_job, member.getJobIcon());
        }

        // The more area gets a listener only when the button is visible. That listener reports the
        // position passed in at bind time.
        final boolean secondMore = canManage(member) && !readOnly;
        holder.setVisible(R.id.gp_more, secondMore);
        if (secondMore) {
            holder.setOnClickListener2(R.id.v_more_area, new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick(position, member);
                    }
                }
            });
        }
        final LottieAnimationView livingView = (LottieAnimationView) holder.getView(R.id.living_view);
        // Clearing the listeners first keeps a single replay listener on a recycled view, instead
        // of adding one more on each bind.
        livingView.removeAllAnimatorListeners();
        livingView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (livingView.getVisibility() == View.VISIBLE) {
                    // 动画停止时，如果View还是显示状态，就重新播放动画
                    livingView.playAnimation();
                }
            }
        });
        // The isAnimating checks stop a rebind from restarting an animation that is already
        // running. Visibility is set to GONE before cancelling, so if cancelling reports an end,
        // the replay listener sees a hidden view and does not restart it.
        if (member.getIsLiving() == 1) {
            livingView.setVisibility(View.VISIBLE);
            if (!livingView.isAnimating()) {
                livingView.playAnimation();
            }
        } else {
            livingView.setVisibility(View.GONE);
            if (livingView.isAnimating()) {
                livingView.cancelAnimation();
            }
        }
    }

    /**
     * 当前公会人员列表条目是否可以管理
     */
    private boolean canManage(GuildMember member) {
        // No row is manageable without manage rights, and one's own row never is. listMode 1
        // allows every job, 2 excludes jobs 1 and 2, 4 also excludes job 4, and any other mode
        // allows none. For example, listMode 2 with jobType 4 returns true, while listMode 4 with
        // jobType 4 returns false.
        if (!canManage || member.isSelf()) {
            return false;
        }
        // 当前成员职位类型
        int jobType = member.getJobType();

        if (listMode == 1) {
            return true;
        }

        if (listMode == 2) {
            return !(jobType == 1 || jobType == 2);
        }

        if (listMode == 4) {
            return !(jobType == 1 || jobType == 2 || jobType == 4);
        }
        return false;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_layout_guild_member_list_item;
    }

    public interface OnMoreClickListener {
        /**
         * 更多按钮点击事件
         */
        void onMoreClick(int position, GuildMember member);
    }
}
