/*
 * Feeds banner carousel rows: each item's own type is its view type and picks one of three
 * layouts. Convert fills the shared image, then adds title, nick and formatted watcher count for
 * the video and live types. Items of type 2 get only the image, because neither switch case in
 * convert matches them.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.GalleryBannerItem;
import com.m4399.renvania.util.CountFormatUtil;

/**
 * 轮播图Adapter
 */
public class GalleryBannerAdapter extends SimpleRecyclerAdapter<GalleryBannerItem> {

    @Override
    protected int getDataItemViewType(int position) {
        // The item's type doubles as the view type, so getItemLayoutId receives the same 0, 1 or 2
        // that convert switches on.
        return getItem(position).getType();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, GalleryBannerItem data, int position) {
        // Visibility is forced on at every bind before the picture loads.
        holder.setVisible(R.id.iv, true);
        holder.loadImage(R.id.iv, data.getPicUrl());
        switch (data.getType()) {
            // video
            case 0:
                // The cast relies on type 0 items being Video instances; a type 0 item of another
                // class would throw ClassCastException.
                GalleryBannerItem.Video video = (GalleryBannerItem.Video) data;
                holder.setText3(R.id.tv_title, video.getTitle());
                holder.setText3(R.id.tv_nick, video.getNick());
                holder.setText3(R.id.tv_watcher_count, CountFormatUtil.formatCount(video.getWatcherCount()));
                break;
            // live
            case 1:
                GalleryBannerItem.Live live = (GalleryBannerItem.Live) data;
                holder.setText3(R.id.tv_title, live.getTitle());
                holder.setText3(R.id.tv_nick, live.getNick());
                holder.setText3(R.id.tv_watcher_count, CountFormatUtil.formatCount(live.getWatcherCount()));
                break;
        }
    }

    @Override
    protected boolean isFastClick() {
        // Always answers false to the base class's fast-click query.
        return false;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.m4399_view_gallery_banner_video_item;
            case 1:
                return R.layout.m4399_view_gallery_banner_live_item;
            case 2:
                return R.layout.m4399_view_gallery_banner_activity_item;
        }
        // Any type other than 0, 1 or 2 yields layout id 0.
        return 0;
    }
}
