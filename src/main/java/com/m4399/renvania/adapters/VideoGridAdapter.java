/*
 * Binds the teenage-mode video selection grid. Each Video fills a cell with its name, duration and
 * a cover image, and every item uses the same layout.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Video;
import com.renvania.framework.util.ImageUtil;

/**
 * 用户青少年模式选择视频的adapter
 */
public class VideoGridAdapter extends SimpleRecyclerAdapter<Video> {

    private Context context;

    public VideoGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Video entity, int position) {
        holder.setText(R.id.tv_videoName, entity.getVideoName());
        holder.setText(R.id.tv_play_time, entity.getVideoDuration());
        ImageView imageView = (ImageView) holder.getView(R.id.riv_videoPicture);
        // The cover is loaded through the adapter's own context rather than the holder's, and no
        // load options are passed.
        ImageUtil.load(context, entity.getPictureURL(), imageView);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_teenage_mode_grid_item;
    }
}
