package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.CountFormatUtil;

import java.util.List;

/**
 * Grid of one video module of a game page (hits, prise or new): picture, name and play count;
 * the page handles the clicks.
 */
public class VideoGridAdapter extends SimpleListAdapter<Video> {

    public VideoGridAdapter(Context context, List<Video> videos, String type) {
        super(videos);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_game_video_grid_item;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, Video video, int position) {
        holder.loadImage(R.id.img_video, video.getPictureURL())
                .setText4(R.id.tv_videoname, video.getVideoName())
                .setText4(R.id.tv_playtimes, CountFormatUtil.formatCount(video.getPlayTimes()));
    }
}
