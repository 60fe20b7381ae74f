/*
 * Binds user search results: the nickname, an avatar with talent flag and optional headgear frame,
 * and a living marker. The marker is shown only for anchors who are live. Tapping a row logs an
 * analytics event, then opens the live room when the user is live or in anchor preview, and the
 * user's profile otherwise.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.media.im.widget.UserAvatarView;

import java.util.HashMap;

public class UserSearchAdapter extends SimpleRecyclerAdapter<User> {
    @Override
    protected void convert(final RecyclerViewHolder holder, final User user, int position) {
        holder.setText3(R.id.tv_user_nick, user.getUserNick());
        UserAvatarView userAvatarView = (UserAvatarView) holder.getView(R.id.uav_avatar);
        // Headgear is set before the avatar photo loads, so a recycled avatar drops the previous
        // user's frame.
        bindHeadgear(user, userAvatarView);
        userAvatarView.setTalentFlag(user.getCertificationType());
        userAvatarView.loadUserAvatar(user.getUserPhoto());
        // The marker needs both isAnchor and living == 1. The click below needs only living == 1
        // or anchor preview, so a live non-anchor opens the room without showing the marker.
        holder.setVisible(R.id.lav_living, user.isAnchor() && user.getLiving() == 1);

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("内容", "头像");
                AnalyticsUtil.trackEventWithParams("searchresult_all_user_click", map);

                if (user.getLiving() == 1 || user.isAnchorPreview()) {
                    // The numeric room id is passed as a string. The holder's context is used
                    // because this adapter keeps no context of its own.
                    LivePlayerUtil.enterLivePlayer(holder.getContext(), String.valueOf(user.getRoomId()));
                } else {
                    PersonalActivity.enterActivity(holder.getContext(), user.getId());
                }
            }
        });
    }

    /**
     * 在头像显示时展现头像框
     */
    private void bindHeadgear(User user, UserAvatarView userAvatarView) {
        //在头像显示时展现头像框
        if (!TextUtils.isEmpty(user.getHeadgearZip())) { //若zip包存在，则按zip展示
            userAvatarView.loadHeadGearZip(user.getHeadgearZip());
        } else if (!TextUtils.isEmpty(user.getHeadgear())) { //若zip不存在，而png存在，则按png展示
            userAvatarView.loadHeadGearPng(user.getHeadgear());
        } else { //两者都不存在，按无头像框处理
            // Hiding and stopping together keeps a recycled avatar from playing a previous user's
            // animated frame.
            userAvatarView.showHeadGear(false);
            userAvatarView.stopPlayHeadGear();
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_item_result_all_user;
    }
}
