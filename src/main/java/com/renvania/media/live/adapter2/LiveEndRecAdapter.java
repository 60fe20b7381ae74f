/*
 * Shows the items listed after a live stream ends, choosing a row type from each item's type
 * value. Types 1 and 3 get their own layout and holder, and any other value gets the playback
 * ones. Every row is forced to one width, worked out once in the constructor from the screen size.
 */
package com.renvania.media.live.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.LiveEndRecItem;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.LiveEndHistoryHolder;
import com.renvania.media.live.adapter.holder2.LivePlaybackHolder;
import com.renvania.media.live.adapter.holder2.LiveRecommendHolder;

public class LiveEndRecAdapter extends BaseRefreshAdapter<LiveEndRecItem, RefreshViewHolder> {
    /**
     * Fixed at construction, so a later rotation keeps the width from the first orientation.
     */
    private final int itemWidth;
    public LiveEndRecAdapter(Context context) {
       // Uses screen height in landscape and screen width otherwise, multiplying before dividing
       // so that integer math does not collapse 24 / 36 to zero. A 1080px portrait width gives
       // 1080 * 24 / 36 = 720px, and adding 12dp (36px at density 3) makes 756px.
       itemWidth = DensityUtil.dip2px(context, 12) +( ScreenUtil.isLandscape(context) ?
                DensityUtil.getScreenHeight(context) * 24 / 36 : DensityUtil.getScreenWidth(context) * 24 / 36);
    }

    @Override
    protected void onBindItemViewHolder(RefreshViewHolder holder, LiveEndRecItem item, int position) {
        // Applied before binding, because recycled holders may carry another width from an earlier
        // layout.
        adjustWidth(holder.itemView);
        if (holder instanceof LiveRecommendHolder) {
            ((LiveRecommendHolder) holder).bindRecItem(item);
        } else if (holder instanceof LiveEndHistoryHolder) {
            ((LiveEndHistoryHolder) holder).bindRecItem(item);
        } else if (holder instanceof LivePlaybackHolder) {
            ((LivePlaybackHolder) holder).bindRecItem(item);
        }
    }

    @Override
    protected RefreshViewHolder createItemViewHolder(View view, int viewType) {
        // viewType comes from getDataItemViewType, and the cases must stay in step with
        // getItemLayoutId below so each holder matches its layout.
        switch (viewType) {
            case 1: { // 公告
                return new LiveEndHistoryHolder(view.getContext(), view);
            }
            case 3: { // 推荐直播
                return new LiveRecommendHolder(view.getContext(), view);
            }
            default: { // 往期回放
                return new LivePlaybackHolder(view.getContext(), view);
            }
        }
    }


    @Override
    protected int getDataItemViewType(int position) {
        // The item's own type value is used directly as the view type.
        return getItem(position).getType();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 1: { // 公告
                return R2.Layouts.m4399_ypsdk_live_end_announce_item;
            }
            case 3: { // 推荐直播
                return R2.Layouts.m4399_ypsdk_live_end_rec_living_item;
            }
            default: { // 往期回放
                return R2.Layouts.m4399_ypsdk_live_end_playback_item;
            }
        }
    }

    private void adjustWidth(View itemView) {
        ViewGroup.MarginLayoutParams originLayoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
        // Params are written only when the width differs, which avoids a layout request on every
        // bind.
        if (originLayoutParams.width != itemWidth) {
            originLayoutParams.width = itemWidth;
            itemView.setLayoutParams(originLayoutParams);
        }
    }
}
