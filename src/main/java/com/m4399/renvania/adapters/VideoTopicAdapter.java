/*
 * Binds home page topic cards by setting the title text and loading the topic picture as a bitmap
 * that becomes the title view's background.
 */
package com.m4399.renvania.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.VideoPageInfo;
import com.renvania.framework.util.ImageUtil;

import app.image.ImageLoader;

/**
 * 首页的专题
 */

public class VideoTopicAdapter extends BaseRecyclerAdapter<VideoPageInfo.VideoTopic.Data>{

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_home_video_topic_item;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, VideoPageInfo.VideoTopic.Data item, int position) {
        holder.setText3(R.id.tv_title,item.getTitle());
        // A fresh object for each bind, compared by identity, so every binding stores a distinct
        // token under the tv_title key.
        final Object bindTag = new Object();
        holder.getView(R.id.tv_title).setTag(R.id.tv_title, bindTag);
        ImageUtil.loadBitmap(holder.getContext(), item.getPicUrl(), new ImageLoader.RequestListener<Bitmap>() {
            @Override
            public void onBefore() {

            }

            // A failed load leaves the title view unchanged.
            @Override
            public boolean onException(Exception e) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, boolean isFromMemoryCache, boolean isFirstResource) {
                // The bitmap arrives asynchronously, and a result is drawn as the title
                // background only while the holder is still bound to the same item.
                if (holder.getView(R.id.tv_title).getTag(R.id.tv_title) != bindTag) {
                    return false;
                }
                BitmapDrawable drawable = new BitmapDrawable(resource);
                holder.getView(R.id.tv_title).setBackgroundDrawable(drawable);
                return false;
            }
        });
    }
}
