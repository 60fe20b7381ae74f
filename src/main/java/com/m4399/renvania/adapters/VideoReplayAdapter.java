/*
 * Binds each Video replay row in one chained holder call: the picture from its URL, the video
 * name, the play count string from getPlayNumKey, and the nickname of the video's author.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Video;

public class VideoReplayAdapter extends SimpleRecyclerAdapter<Video> {

    @Override
    protected void convert(RecyclerViewHolder holder, Video video, int position) {
        holder.loadImage(R.id.riv_picture, video.getPictureURL())
                .setText3(R.id.tv_video_name, video.getVideoName())
                .setText3(R.id.tv_watch_count, video.getPlayNumKey())
                .setText3(R.id.tv_nick, video.getUserAuthor().getUserNick());
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_home_hot_live_replay_item;
    }
}
