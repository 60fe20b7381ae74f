/*
 * Binds each search result video to one row showing its picture, name, game name and formatted
 * play count.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.CountFormatUtil;

public class VideoSearchAdapter2 extends SimpleRecyclerAdapter<Video> {

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_video_search_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Video itemData, int position) {
        // Every video must carry a game, since its name is read without a null check; adding the
        // empty string turns the formatted count into text.
        holder.loadImage(R.id.img_video, itemData.getPictureURL())
                .setText3(R.id.tv_video_name, itemData.getVideoName())
                .setText3(R.id.tv_game_name, itemData.getGame().getGameName())
                .setText3(R.id.tv_playtimes, CountFormatUtil.formatCount(itemData.getPlayTimes()) + "");
    }
}
