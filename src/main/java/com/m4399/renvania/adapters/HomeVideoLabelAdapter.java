/*
 * Binds each Video in a home label list, with rounded corners from CornerRadiusAdapter: cover
 * picture, title, author nickname and a formatted play count. The tag label is hidden when the
 * video has no tag.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.CountFormatUtil;

/**
 * 首页视频标签视频列表适配器
 */

public class HomeVideoLabelAdapter extends CornerRadiusAdapter<Video> {
    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_home_video_label_video_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Video item, int position) {
        holder.loadImage(R.id.pic, item.getPictureURL())
                .setText(R.id.tv_title, item.getVideoName())
                .setText(R.id.tv_nick, item.getUserAuthor().getUserNick())
                .setText(R.id.tv_watch_count, CountFormatUtil.formatCount(item.getPlayTimes()));

        // TextUtils.isEmpty treats both null and an empty tag as no tag, so the label is hidden in
        // either case.
        if (TextUtils.isEmpty(item.getTag())) {
            holder.setVisible(R.id.tv_label, false);
        } else {
            holder.setVisible(R.id.tv_label, true)
                    .setText(R.id.tv_label, item.getTag());
        }
    }
}
