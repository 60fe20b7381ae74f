/*
 * Binds recommended users to rows showing an avatar, a name, a description and a follow button.
 * Tapping the button flips the user's follow state locally, updates the button at once, shows a
 * toast and posts an EventBus event with the uid. Users who are not logged in get a login request
 * event instead.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.VideoPageInfo;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class HotUserAdapter extends SimpleRecyclerAdapter<VideoPageInfo.HotUser.User> {

    private Context context;

    public HotUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reports "attention" for a new follow and "cancel" for an unfollow.
     */
    private void trackFollowClick(boolean follow) {
        Map<String, String> map = new HashMap<>();
        map.put("action", follow ? "attention" : "cancel");
        AnalyticsUtil.trackEventWithParams("videopage_user_follow_click", map);
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final VideoPageInfo.HotUser.User user, int i) {
        holder.setText3(R.id.tv_user_name, user.getAuthor());

        CircleImageView icon = (CircleImageView) holder.getView(R.id.civ_avatar);
        icon.setTalentFlag(user.getAuth_v_type());

        ImageUtil.load(context, user.getAuthorImg(), icon, ImageUtil.DefaultImageType.USER);
        holder.setText3(R.id.tv_user_label,user.getDesc());

        // The button's selected state and label come from the same isIs_follow value, so look and
        // text agree after each bind.
        holder.setSelected2(R.id.tv_follow, user.isIs_follow());
        holder.setText3(R.id.tv_follow, user.isIs_follow() ? "已关注" : "关注");
        holder.setOnClickListener2(R.id.tv_follow, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                toggleFollow(holder, user);
            }
        });
    }

    private void toggleFollow(RecyclerViewHolder holder, VideoPageInfo.HotUser.User user) {

        // When logged out, a "toLogin" event is posted and neither the model nor the button
        // changes.
        if (!LoginManager.isLoggedIn()) {
            EventBus.getDefault()
                    .post(new EventMessage("toLogin", true));
            return;
        }


        // The model is changed together with the button, so a later rebind shows the same state.
        // The uid is sent as a string in an "addFollow" or "cancelFollow" event.
        if (user.isIs_follow()) { //关注→取消关注
            user.setIs_follow(false);
            holder.setSelected2(R.id.tv_follow, false);
            holder.setText3(R.id.tv_follow, "关注");
            ToastUtil.showToast(holder.getContext(), "已取消关注");
            EventBus.getDefault().post(new EventMessage("cancelFollow", "" + user.getUid()));
        } else {
            user.setIs_follow(true); //取消关注→关注
            holder.setSelected2(R.id.tv_follow, true);
            holder.setText3(R.id.tv_follow, "已关注");
            ToastUtil.showToast(holder.getContext(), "关注成功");
            EventBus.getDefault().post(new EventMessage("addFollow", "" + user.getUid()));
        }

        // Runs after the flip, so it reports the new state: unfollowing a followed user logs
        // "cancel".
        trackFollowClick(user.isIs_follow());
    }


    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_view_hot_user_item;
    }
}
