/*
 * Binds video search results with picture, name, formatted play count and game name. A tap records
 * an analytics event and opens the player with the video's id, name, path, picture and game name.
 */
package com.m4399.renvania.adapters;

import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;

import java.util.HashMap;

/**
 * @des 视频搜索适配器
 */

public class VideoSearchAdapter extends SimpleRecyclerAdapter<Video> {
    @Override
    protected void convert(RecyclerViewHolder holder, final Video video, int position) {
        // Each video must have a game, since its name is read here and again on click without a
        // null check.
        holder.loadImage(R.id.img_video, video.getPictureURL())
                .setText3(R.id.tv_video_name, video.getVideoName())
                .setText3(R.id.tv_playtimes, "" + CountFormatUtil.formatCount(video.getPlayTimes()))
                .setText3(R.id.tv_game_name, video.getGame().getGameName());
        // The listener is replaced on every bind, so a recycled row always opens its current
        // video.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The event carries one fixed content parameter marking the click as a video
                // result.
                HashMap<String, String> param = new HashMap<>();
                param.put("内容", "视频");
                AnalyticsUtil.trackEventWithParams("searchresult_all_video_click", param);
                PlayVideoActivity.enterActivity(holder.getContext(), video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName());
            }
        });

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_video_search_item;
    }
}
