/*
 * Binds a list of User records into followed-anchor rows. Each row loads the avatar with its
 * certification flag and shows the nickname with a level image and a fans-count line. A debounced
 * avatar tap opens that user's personal page, and a Lottie indicator loops while the user is
 * living. removeById lets callers drop a row by user id after the list is shown.
 */
package com.m4399.renvania.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.resource.ResourceManager;

/**
 * 我的关注
 */

public class FollowAnchorAdapter extends BaseRecyclerAdapter<User> {

    /**
     * Context passed in by the caller, used both for image loading and for starting the personal
     * page; the holder's own context is not used.
     */
    private Context context;

    public FollowAnchorAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_follow_anchor_list_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final User user, int position) {
        CircleImageView avatarView = (CircleImageView) holder.getView(R.id.civ_avatar);
        TextView nickView = (TextView) holder.getView(R.id.tv_user_name);
        ImageUtil.load(context, user.getUserPhoto(), avatarView, ImageUtil.DefaultImageType.USER);
        avatarView.setFlag(user.getCertificationType());
        // Captures the user bound in this call, so a recycled row opens the user it currently
        // shows rather than an earlier one.
        holder.setOnClickListener2(R.id.civ_avatar, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PersonalActivity.enterActivity(context, user.getId());
            }
        });

        nickView.setText(user.getUserNick());
        ResourceManager.setTextViewLevelImg(nickView, user.getLevel(), ResourceManager.Direction.right);
        holder.setText(R.id.tv_fans_count, "粉丝：" + user.getFansCount());

        final LottieAnimationView lottieView = (LottieAnimationView) holder.getView(R.id.living_view);
        // Holders are reused, so the listener from an earlier bind is cleared first; otherwise
        // each bind would stack another replay listener on the same view.
        lottieView.removeAllAnimatorListeners();
        // Restarting playback at the end of each run makes the animation loop for as long as the
        // row stays visible.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A row hidden because it is not living never calls playAnimation() from this callback.
                if (lottieView.getVisibility() == View.VISIBLE) {
                    lottieView.playAnimation();
                }
            }
        });
        // Only a value of 1 counts as living; any other value hides the indicator. isAnimating() is checked
        // before playAnimation() or cancelAnimation() is called.
        if (user.getLiving() == 1){
            lottieView.setVisibility(View.VISIBLE);
             if (!lottieView.isAnimating()){
                 lottieView.playAnimation();
             }

        } else {
            lottieView.setVisibility(View.GONE);
             if (lottieView.isAnimating()){
                 lottieView.cancelAnimation();
             }
        }
    }

    public void removeById(String userId) {
        // A null or empty id leaves the list unchanged.
        if (!TextUtils.isEmpty(userId)) {
            for (int i=0; i<items.size(); i++) {
                User vo = items.get(i);
                if (userId.equals(vo.getId())) {
                    // Only the first row with a matching id is removed, and the break stops the
                    // loop before any index shifted by the removal is read.
                    remove(i);
                    break;
                }
            }
        }
    }
}
