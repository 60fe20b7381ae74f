/*
 * Binds each Video in the list of further videos shown when playback ends, with just its cover
 * picture and name.
 */
package com.m4399.renvania.adapters;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Video;

public class PlayerEndVideoAdapter extends SimpleRecyclerAdapter<Video> {

    private Context context;

    public PlayerEndVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_player_end_more_video_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Video item, int position) {
        // Binds only the picture and name; taps are not handled in this class.
        holder.loadImage(R.id.riv_picture, item.getPictureURL())
                .setText(R.id.tv_video_name, item.getVideoName());
    }
}
