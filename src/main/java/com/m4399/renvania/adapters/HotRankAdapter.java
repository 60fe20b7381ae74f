/*
 * Binds the home hot-rank strip. Each Rank becomes a card about 60.8% of the screen wide, showing
 * avatar, nickname, game name and rank badge, and it opens the user's personal page when tapped. A
 * Lottie view marks users who are live; it loops only while visible and stops when the user is not
 * live. Badges, the icon view and the click analytics all depend on the item's position.
 */
package com.m4399.renvania.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ScreenUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;

public class HotRankAdapter extends SimpleRecyclerAdapter<HotPageInfo.Rank> {

    private Context context;

    public HotRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HotPageInfo.Rank rank, final int position) {
        // The width is set on every bind, so each card takes a fixed share of the screen rather
        // than its layout's width.
        adjustItemWidth(holder.itemView);

        // Only the first six positions have a badge image; from position 6 on, getRankDrawable
        // returns -1 and the badge is hidden.
        int resId = getRankDrawable(position);
        if (resId != -1) {
            holder.setImageResource(R.id.iv_rank, resId).setVisible(R.id.iv_rank, true);
        } else {
            holder.setVisible(R.id.iv_rank, false);
        }
        holder.loadImage(R.id.civ_user, rank.getAvatar(), ImageUtil.DefaultImageType.USER)
                .setText(R.id.tv_nick, rank.getNick())
                .setText(R.id.tv_game_name, rank.getGameName())
                .setVisibleOrInvisible(R.id.icon_view, position < 2)
                .setOnClickListener(R.id.cl_root, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // 统计点击
                        HashMap<String, String> extMap = new HashMap<>();
                        // The tab parameter is 1-based: the first card reports "1".
                        extMap.put("tab", (position + 1) + "");
                        AnalyticsUtil.trackEventWithParams("hot_rank_user_click", extMap);
                        PersonalActivity.enterActivity(context, rank.getUid());
                    }
                });

        final LottieAnimationView livingLottie = (LottieAnimationView) holder.getView(R.id.living_view);
        // Listeners are cleared first because recycled holders reuse the view; without this, each
        // bind would add another end listener and replays would multiply.
        livingLottie.removeAllAnimatorListeners();
        livingLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            // Replays the animation when it ends, but only while the view is visible, so hiding
            // the view ends the loop.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 循环动画
                if (livingLottie.getVisibility() == View.VISIBLE) {
                    livingLottie.playAnimation();
                }
            }
        });

        // 直播状态标志
        if (rank.isLiving()) {
            livingLottie.setVisibility(View.VISIBLE);
            // A recycled view that is already animating is left running instead of restarting.
            if (!livingLottie.isAnimating()) {
                livingLottie.playAnimation();
            }
        } else {
            // GONE also stops the end listener above from calling playAnimation() again.
            livingLottie.setVisibility(View.GONE);
            if (livingLottie.isAnimating()) {
                livingLottie.cancelAnimation();
            }
        }
    }

    /**
     * 设置item宽度
     */
    private void adjustItemWidth(View itemView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.width = (int) (ScreenUtil.getScreenWidth(context) * .608f);
        itemView.setLayoutParams(lp);
    }

    /**
     * Maps positions 0 to 5 to badge drawables. Any other position, including negative ones,
     * returns -1, which the caller treats as no badge.
     */
    private int getRankDrawable(int position) {
        switch (position) {
            case 0:
                return R.drawable.m4399_png_home_rank_01;
            case 1:
                return R.drawable.m4399_png_home_rank_02;
            case 2:
                return R.drawable.m4399_png_home_rank_03;
            case 3:
                return R.drawable.m4399_png_home_rank_04;
            case 4:
                return R.drawable.m4399_png_home_rank_05;
            case 5:
                return R.drawable.m4399_png_home_rank_06;
        }
        return -1;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_layout_home_hot_rank_item;
    }
}
