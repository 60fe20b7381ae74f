/*
 * Binds playback videos into list rows, showing name, formatted play count, game name, creation
 * time and cover image.
 */
package com.m4399.renvania.adapters;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.CountFormatUtil;

/**
 * 视频adapter
 */

public class LivePlaybackAdapter extends BaseRecyclerAdapter<Video> {

    private Context context;

    public LivePlaybackAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Video item, int position) {
        holder.setText3(R.id.tv_live_name, item.getVideoName());
        // The empty-string prefix makes the formatted count a String for setText3.
        holder.setText3(R.id.tv_playtimes, "" + CountFormatUtil.format(item.getPlayTimes()));
        holder.setText3(R.id.tv_game_name, item.getGame().getGameName());
        holder.setText3(R.id.tv_create_time, item.getCreateTime());
        //加载封面图标
        holder.loadImage(R.id.img_live, item.getPictureURL());
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_live_playback_item;
    }
}
