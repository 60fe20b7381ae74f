/*
 * Binds user search results: avatar with headgear and talent flag, nickname, and, for anchors
 * only, room number and live indicator. Tapping the avatar logs an analytics event and opens that
 * user's profile page.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.media.im.widget.UserAvatarView;

import java.util.HashMap;

/**
 * 搜索结果用户列表数据适配器
 */
public class SearchResultUserAdapter extends SimpleRecyclerAdapter<User> {

    @Override
    protected void convert(final RecyclerViewHolder holder, final User item, int position) {

        UserAvatarView userAvatar = holder.getView(R.id.uiv_avatar);
        // The headgear is set before the avatar image loads, and the no-headgear branch clears
        // what a recycled view showed before.
        loadHeadgear(item, userAvatar);
        userAvatar.setTalentFlag(item.getCertificationType());
        userAvatar.loadUserAvatar(item.getUserPhoto());
        // A plain OnClickListener, not the debounced one, so quick repeated taps each log an event
        // and open a page.
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("button", "avatar");
                AnalyticsUtil.trackEventWithParams("searchresult_user_list_click", eventMap);
                PersonalActivity.enterActivity(holder.getContext(), item.getId());
            }
        });

        // Non-anchors get empty text and a hidden room number. The live animation needs both
        // isAnchor and living == 1.
        holder.setText(R.id.tv_room_id, item.isAnchor() ? "房间号:" + item.getRoomId() : "");
        holder.setVisible(R.id.tv_room_id, item.isAnchor());
        holder.setVisible(R.id.lav_living, item.isAnchor() && item.getLiving() == 1);
        holder.setText(R.id.tv_user_nick, item.getUserNick());

    }

    /**
     * 加载头像挂件，优先级：动画头像挂件->静态头像挂件->无头像挂件
     *
     * @param item
     * @param userAvatar
     */
    private void loadHeadgear(User item, UserAvatarView userAvatar) {
        // A non-empty zip always wins over the png. When both are empty, the headgear is hidden
        // and its playback stopped.
        if (!TextUtils.isEmpty(item.getHeadgearZip())) {
            userAvatar.loadHeadGearZip(item.getHeadgearZip());
        } else if (!TextUtils.isEmpty(item.getHeadgear())) {
            userAvatar.loadHeadGearPng(item.getHeadgear());
        } else {
            userAvatar.showHeadGear(false);
            userAvatar.stopPlayHeadGear();
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_search_result_user_list_item;
    }

}
