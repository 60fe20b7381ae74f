/*
 * Renders an Object list whose runtime class picks the row: a List is a banner, a String is a tip
 * and anything else is a live room. Banner rows hand their items to a HotDisplayer, with
 * blockTitle as its channel, and then refresh it. Room rows use LiveAdapter.bindLive and the
 * shared live card layout.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.DisplayItem;
import com.m4399.renvania.view.HotDisplayer;
import com.renvania.media.im.entity.LiveInfo;

import java.util.List;

/**
 * The rooms of one live label, two a row, after an optional banner (a list of display items) and
 * before an optional tip (a text); banner and tip take a whole row.
 */
public class LiveLabelListAdapter extends SimpleRecyclerAdapter<Object> {

    private static final int TYPE_LIVE = 11;
    private static final int TYPE_BANNER = 21;
    private static final int TYPE_TIP = 22;

    /**
     * Given to each banner's HotDisplayer as its channel.
     */
    private String blockTitle;

    public LiveLabelListAdapter(Context context, int blockType, String blockTitle) {
        this.blockTitle = blockTitle;
    }

    @Override
    protected int getDataItemViewType(int position) {
        Object item = items.get(position);
        // Any List counts as a banner; its elements are cast to DisplayItem when bound.
        if (item instanceof List) {
            return TYPE_BANNER;
        }
        // Items other than a List or a String must be LiveInfo, because convert casts them to that
        // type.
        return item instanceof String ? TYPE_TIP : TYPE_LIVE;
    }

    @Override
    protected boolean isFullSpan(int position) {
        return getItemViewType(position) != TYPE_LIVE;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Object item, int position) {
        // Recomputes the type from the item itself, so the case always matches the layout that
        // getItemLayoutId chose.
        switch (getDataItemViewType(position)) {
            case TYPE_BANNER:
                HotDisplayer displayer = holder.getView(R.id.hotDisplayer);
                displayer.setChannel(blockTitle);
                displayer.setDisplayItems((List<DisplayItem>) item);
                // Called after the channel and the items are set, so the displayer draws with
                // both.
                displayer.refresh();
                break;
            case TYPE_TIP:
                holder.setText3(R.id.tv_tip, (String) item);
                break;
            default:
                LiveAdapter.bindLive(holder, (LiveInfo) item);
                break;
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_BANNER:
                return R.layout.m4399_view_live_label_banner_item;
            case TYPE_TIP:
                return R.layout.m4399_view_live_label_tip_item;
            default:
                // The same card layout as HotItemAdapter's type 21 and LiveAdapter's type 11.
                return R.layout.m4399_view_home_hot_live_item;
        }
    }
}
