/*
 * Binds suggested live streams in search results, showing avatar, nickname and game name. A tap
 * records the row position and the anchor's nickname, then opens the live player for that room.
 */
package com.m4399.renvania.adapters;

import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.media.im.entity.LiveInfo;
import com.m4399.renvania.util.LivePlayerUtil;

import java.util.HashMap;
import java.util.Map;

public class SearchLikeAdapter extends BaseRecyclerAdapter<LiveInfo> {
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_search_like_recycle_item;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final LiveInfo info, final int position) {
        // The holder's setters chain, so the three bindings and the click listener are set in one
        // expression; the listener captures this bind's position and info.
        holder.loadImage(R.id.civ_avatar, info.getUserImg())
                .setText3(R.id.tv_user_name, info.getNickName())
                .setText3(R.id.tv_game_name, info.getGameName())
                .setOnClickListener2(R.id.item, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        Map<String, String> param = new HashMap<>();
                        // The position at bind time, turned into a string for the analytics map;
                        // the first row is "0".
                        param.put("位置", position + "");
                        param.put("主播", info.getNickName());
                        AnalyticsUtil.trackEventWithParams("search_like_item_click", param);
                        // Hands the room id, stream URL and logo to the player helper together
                        // with the holder's context.
                        LivePlayerUtil.enterLivePlayerWithInfo(holder.getContext(), info.getRoomId(), info.getLiveUrl(), info.getLogo());
                    }
                });
    }
}
