/*
 * Shows a mixed list of label page videos and activity cards. getDataItemViewType picks the type
 * from each item's class, getItemLayoutId maps that type to a layout, and convert casts by the
 * same class check, so the three must stay in step. isFullSpan marks only cards for a full span.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.VideoLabelPageData;
import com.m4399.renvania.util.CountFormatUtil;

public class VideoLabelAdapter extends BaseRecyclerAdapter<Object> {

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_CARD = 1;

    @Override
    protected int getItemLayoutId(int viewType) {
        // A card uses the activity layout and any other type uses the video layout.
        if (viewType == TYPE_CARD) {
            return R.layout.m4399_view_home_video_label_video_activity_item;
        } else {
            return R.layout.m4399_view_home_video_label_video_item;
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Object o, int position) {
        if (o instanceof VideoLabelPageData.Card) {
            VideoLabelPageData.Card card = (VideoLabelPageData.Card) o;
            // A card binds only its activity picture.
            holder.loadImage(R.id.iv_active, card.getActivityPic());
        } else {
            // Any item that is not a Card is cast to Video, so an item of another class throws
            // ClassCastException.
            VideoLabelPageData.Video video = (VideoLabelPageData.Video) o;
            holder.loadImage(R.id.pic, video.getLogo());
            holder.setText3(R.id.tv_title, video.getName());
            holder.setText3(R.id.tv_nick, video.getAuthor());
            holder.setText3(R.id.tv_watch_count, CountFormatUtil.format(video.getPlayCount()));
            // A null or empty tag hides the label. Both branches set visibility because rows are
            // recycled.
            if (TextUtils.isEmpty(video.getTag())) {
                holder.setVisible(R.id.tv_label, false);
            } else {
                holder.setVisible(R.id.tv_label, true);
                holder.setText3(R.id.tv_label, video.getTag());
            }
        }
    }

    @Override
    protected int getDataItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof VideoLabelPageData.Card) {
            return TYPE_CARD;
        } else {
            return TYPE_VIDEO;
        }
    }

    @Override
    protected boolean isFullSpan(int position) {
        Object item = getItem(position);
        if (item instanceof VideoLabelPageData.Card) {
            // Only cards return true; every video returns false.
            return true;
        }
        return false;
    }

}
