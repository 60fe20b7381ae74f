/*
 * Binds the home page row of followed anchors: one avatar per user and a looping live-now
 * animation for those who are streaming. A debounced tap on the avatar logs the row's 1-based
 * position. It then opens the live room if the user is live, or the user's profile page otherwise.
 */
package com.m4399.renvania.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;

/**
 * 推荐页，我关注的主播
 */

public class HomeFollowAnchorAdapter extends SimpleRecyclerAdapter<User> {
    private Context context;

    public HomeFollowAnchorAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final User item, final int position) {

        holder.loadImage(R.id.civ_user, item.getUserPhoto(), ImageUtil.DefaultImageType.USER)
                .setOnClickListener(R.id.civ_user, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        HashMap<String, String> eventMap = new HashMap<>();
                        // The position captured at bind time is reported 1-based, so the first row
                        // logs "1".
                        eventMap.put("position", (position + 1) + "");
                        AnalyticsUtil.trackEventWithParams("recommend_live_follow_user_click", eventMap);
                        // Only living == 1 counts as live. Any other value opens the profile by
                        // user id, while a live user opens the room by roomId as a string.
                        if (item.getLiving() == 1) {
                            LivePlayerUtil.enterLivePlayer(context,
                                    String.valueOf(item.getRoomId()));

                        } else {
                            PersonalActivity.enterActivity(context, item.getId());
                        }
                    }
                });

        final LottieAnimationView livingView = (LottieAnimationView) holder.getView(R.id.living_view);
        // Views are recycled, so earlier listeners are cleared before the replay listener is
        // added. The listener restarts the animation whenever it ends while the view is visible,
        // which makes it loop. A row that is not live has its animation hidden and cancelled.
        livingView.removeAllAnimatorListeners();
        livingView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (livingView.getVisibility() == View.VISIBLE) livingView.playAnimation();
            }
        });
        if (item.getLiving() == 1) {
            livingView.setVisibility(View.VISIBLE);
            if (!livingView.isAnimating()) livingView.playAnimation();
        } else {
            livingView.setVisibility(View.GONE);
            if (livingView.isAnimating()) livingView.cancelAnimation();
        }
    }


    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_home_follow_anchor_list_item;
    }
}
