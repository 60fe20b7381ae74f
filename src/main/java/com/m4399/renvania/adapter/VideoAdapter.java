/*
 * Binds each Video of a hot page module into one card layout with its picture, name, game name and
 * play count.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.CountFormatUtil;

/**
 * Videos of a hot page module: picture, name, game and play count.
 */
public class VideoAdapter extends SimpleRecyclerAdapter<Video> {

    public VideoAdapter(Context context) {
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Video video, int position) {
        // The play count goes through CountFormatUtil.formatCount, like the online count of the
        // live cards.
        holder.loadImage(R.id.img_video, video.getPictureURL())
                .setText3(R.id.tv_videoname, video.getVideoName())
                .setText3(R.id.tv_gamename, video.getGameName())
                .setText3(R.id.tv_playtimes, CountFormatUtil.formatCount(video.getPlayTimes()));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_hot_module_video_item;
    }
}
