package com.m4399.renvania.adapters;

import android.os.Build;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.Video;
import com.renvania.framework.util.ImageUtil;

public class LocalVideoAdapter extends SimpleListAdapter<Video> {

    @Override
    protected void bindItemView(ListViewHolder holder, Video item, int position) {
        // A null path loads no thumbnail. Below Android P, only paths ending in mp4, 3gp or mkv
        // are loaded, ignoring case. From P on, every path is tried. Thumbnails are cached in
        // memory only. A row that loads none shows no thumbnail.
        String thumbUrl = item.getVideoPath();
        ((ImageView) holder.getView(R.id.riv_video)).setImageDrawable(null);
        if (thumbUrl != null) {
            String suffix = thumbUrl.toLowerCase();
            boolean isKnownVideoFormat = suffix.endsWith("mp4")
                    || suffix.endsWith("3gp")
                    || suffix.endsWith("mkv");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    || isKnownVideoFormat) {
                ImageUtil.load(RenvaNiaApplication.getContext(), item.getVideoPath(), (ImageView) holder.getView(R.id.riv_video), ImageUtil.CacheType.CACHE_MEMORY_ONLY);
            }
        }
        holder.setText4(R.id.tv_duration, item.getVideoDuration());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_local_video_item;
    }
}
