/*
 * Shows video topics in one layout with a cover, title, play count and nick, and can tint the play
 * count and nick.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.VideoTopic;
import com.renvania.framework.util.ImageUtil;

public class VideoTopicAdapter2 extends SimpleRecyclerAdapter<VideoTopic> {

    /**
     * Colour of the play count and nick; 0 keeps the layout's colour.
     */
    private int color;

    /**
     * Only rows bound after the call pick up the colour; rows already on screen keep theirs until
     * they are rebound.
     */
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_video_topic_item;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, VideoTopic item, int position) {
        // An empty or null cover falls back to the default image, which is loaded instead.
        String coverImage =
                TextUtils.isEmpty(item.getCoverImage()) ? item.getDefaultImage() : item.getCoverImage();
        ImageUtil.load(holder.getContext(), coverImage, (ImageView) holder.getView(R.id.iv_cover));

        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_play_num, item.getPlayNum());
        holder.setText(R.id.tv_nick, item.getNick());
        if (color != 0) {
            holder.setTextColor2(R.id.tv_play_num, color).setTextColor2(R.id.tv_nick, color);
        }
    }


}
