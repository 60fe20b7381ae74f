/*
 * Binds follow and fan list rows: avatar, nickname, a live-now animation and a follow button. The
 * button's state is kept in the drawable level of iv_follow, which bindLiveAndFollow sets from the
 * user's relation. On click, a logged-in user's current level decides whether toggleFollow follows
 * or unfollows through a fresh FollowManager. Its callbacks update the level, the User's relation
 * and the progress view, then call the onFollowChanged hook. If the user is not logged in, the
 * click goes to OnLoginRequiredListener instead. Every click is reported to analytics under a key
 * chosen by listType.
 */
package com.m4399.renvania.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginStateManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;

/**
 * 关注/粉丝列表数据适配器
 */

public class FansFollowAdapter extends BaseRecyclerAdapter<User> {
    /**
     * Replaced on every toggle. Each request gets its own manager, with callbacks bound to the row
     * that was clicked.
     */
    private FollowManager followManager;
    private OnLoginRequiredListener loginRequiredListener;
    private Context context;
    /**
     * 0 selects the follow-list analytics key. Any other value selects the fans-list key.
     */
    protected int listType;

    public FansFollowAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final User item, final int position) {
        ((CircleImageView) holder.getView(R.id.civ_playerPhoto)).setTalentFlag(item.getCertificationType());
        holder.loadImage(R.id.civ_playerPhoto, item.getUserPhoto(), ImageUtil.DefaultImageType.USER)
                .setText(R.id.tv_user_nick, item.getUserNick())
                .setOnClickListener(R.id.iv_follow, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        HashMap<String, String> eventMap = new HashMap<>();
                        if (!LoginStateManager.isLoggedIn()) {
                            if (null != loginRequiredListener) {
                                loginRequiredListener.onLoginRequired();
                            }
                        } else {
                            // The level is read back from the view rather than from item, so it
                            // reflects any change a callback already made to this row. Level 0
                            // gives action "unfollow" and a follow request. Level 1 gives "follow"
                            // and level 2 gives "mutual_follow", and both send an unfollow
                            // request.
                            int followLevel = getFollowLevel((ImageView) holder.getView(R.id.iv_follow));
                            String action =
                                    followLevel == Integer.parseInt("0") ? "unfollow" :
                                            followLevel == Integer.parseInt("1") ? "follow" : "mutual_follow";
                            eventMap.put("action", action);
                            toggleFollow(!(followLevel == Integer.parseInt("0")), item, holder.itemView);
                        }
                        // Sent for logged-out clicks too, in which case eventMap is still empty.
                        String eventKey = listType == 0 ?
                                "followfans_followlist_button_follow_click"
                                : "followfans_fanslist_button_follow_click";
                        AnalyticsUtil.trackEventWithParams(eventKey, eventMap);
                    }
                });

        bindLiveAndFollow(holder.itemView, item);

    }

    /**
     * Rows are recycled, so old animator listeners are cleared first. Otherwise each bind would
     * add one more replay listener. The remaining listener restarts the animation when it ends, as
     * long as the view is visible, which makes it loop for living users.
     */
    private void bindLiveAndFollow(View itemView, final User item) {

        final LottieAnimationView livingView = (LottieAnimationView)
                itemView.findViewById(R.id.lottie_anim_living);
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

        ImageView followView = (ImageView) itemView.findViewById(R.id.iv_follow);
        followView.setVisibility(View.GONE);
        // Relations 0, 1 and 2 map to the same drawable levels. Any other value leaves the level a
        // recycled view already had.
        switch (String.valueOf(item.getRelation())) {
            case "2":
                followView.setImageLevel(Integer.parseInt("2"));
                break;
            case "1":
                followView.setImageLevel(Integer.parseInt("1"));
                break;
            case "0":
                followView.setImageLevel(Integer.parseInt("0"));
                break;
        }
        followView.setVisibility(View.VISIBLE);
    }

    /**
     * The progress view is shown before the request starts and hidden in every success, error and
     * failure callback. A successful follow sets level and relation to 1, even when they were 2
     * before. A successful unfollow sets both to 0. A follow error shows the server's message,
     * while an unfollow error shows a fixed text.
     */
    private void toggleFollow(boolean needUnfollow, final User user, View itemView) {
        final ImageView followView = (ImageView) itemView.findViewById(R.id.iv_follow);
        final LinearLayout progressView = (LinearLayout) itemView.findViewById(R.id.view_progress);

        followManager = new FollowManager(context);
        followManager.setFollowListener(new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                followView.setImageLevel(Integer.parseInt("1"));
                user.setRelation(Integer.parseInt("1"));
                progressView.setVisibility(View.GONE);
                onFollowChanged(user, true);

                if (LoginStateManager.isLoggedIn()) {
                    ToastUtil.showToast(context, "关注成功");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                progressView.setVisibility(View.GONE);

                ToastUtil.showToast(RenvaNiaApplication.getContext(), msg);
            }

            @Override
            public void onFailure() {
                progressView.setVisibility(View.GONE);
            }
        });
        followManager.setUnfollowListener(new FollowManager.UnfollowCallback() {
            @Override
            public void onSuccess() {
                followView.setImageLevel(Integer.parseInt("0"));
                user.setRelation(Integer.parseInt("0"));
                progressView.setVisibility(View.GONE);
                onFollowChanged(user, false);

                if (LoginStateManager.isLoggedIn()) {
                    ToastUtil.showToast(context, "已取消关注");
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                progressView.setVisibility(View.GONE);

                ToastUtil.showToast(RenvaNiaApplication.getContext(), "取消失败");
            }

            @Override
            public void onFailure() {
                progressView.setVisibility(View.GONE);

            }
        });

        progressView.setVisibility(View.VISIBLE);
        if (needUnfollow) {
            followManager.unfollow(user.getId());
        } else {
            followManager.follow(user.getId());
        }

    }

    /**
     * Called after a follow or unfollow of this row's user succeeded.
     */
    protected void onFollowChanged(User user, boolean followed) {
    }

    /**
     * 更新关注状态
     *
     * @param uid
     * @param followLevel 1关注，0未关注
     */
    public void updateRelation(String uid, int followLevel) {
        // The stored relation is the opposite of the argument. updateRelation(uid, 1) stores
        // relation 0 and updateRelation(uid, 0) stores 1. Every row with a matching id is changed
        // and rebound, which resets its follow drawable level.
        for (int i = 0; i < getDataSize(); i++) {
            if (getItem(i).getId().equals(uid)) {
                getItem(i).setRelation(Integer.parseInt(followLevel == 1 ? "0" : "1"));
                notifyItemChanged(i);
            }
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_fansfollow_list_item;
    }


    /**
     * Uses the level of the ImageView's current drawable, which bindLiveAndFollow and the follow
     * callbacks keep in step with the relation.
     */
    private int getFollowLevel(ImageView followImg) {
        Drawable drawable = followImg.getDrawable();
        return drawable.getLevel();
    }

    /**
     * 要求登录
     */
    public static abstract class OnLoginRequiredListener {
        /**
         * Called when the follow button is tapped by a user who is not logged in.
         */
        public abstract void onLoginRequired();
    }

    public void setLoginListener(OnLoginRequiredListener loginListener) {
        this.loginRequiredListener = loginListener;
    }

}
