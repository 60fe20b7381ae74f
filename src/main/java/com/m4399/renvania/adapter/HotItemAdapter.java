/*
 * Binds the hot page list, where each HotItem's type number picks both the layout in
 * getItemLayoutId and the branch in convert that fills the row's module_view. Type 21 rows take
 * one column and reuse LiveAdapter.bindLive for the room card, while every other type takes the
 * whole row. The carousel and match views bound last are kept in fields so release can stop them
 * when the page goes away. Types with no case of their own get the footer layout and are not
 * bound.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.AdapterBase;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.controllers.hot.module.ActivePictureView;
import com.m4399.renvania.controllers.hot.module.BlockView;
import com.m4399.renvania.controllers.hot.module.CarouselView;
import com.m4399.renvania.controllers.hot.module.GameRecView;
import com.m4399.renvania.controllers.hot.module.GameView;
import com.m4399.renvania.controllers.hot.module.LiveInsertView;
import com.m4399.renvania.controllers.hot.module.LivingView;
import com.m4399.renvania.controllers.hot.module.MatchView;
import com.m4399.renvania.controllers.hot.module.VideoSelectedView;
import com.m4399.renvania.entity.HotItem;

import java.util.List;

/**
 * The hot page: one module view a row, chosen by the item's type (its block type), then the live
 * rooms (type 21) two a row and a closing row (type 30).
 */
public class HotItemAdapter extends AdapterBase<HotItem> {

    /**
     * The only type that isn't full span, and the only one whose card layout and binding come from
     * LiveAdapter.
     */
    public static final int TYPE_LIVE = 21;
    /**
     * Type 30 has no case in either switch: it reaches both default branches, so it gets the
     * footer layout and convert binds nothing.
     */
    public static final int TYPE_FOOTER = 30;

    /**
     * Only the most recently bound carousel is held. Each bind of a type 3 row replaces it, so
     * release reaches that view alone.
     */
    private CarouselView carouselView;
    private MatchView matchView;

    public HotItemAdapter(Context context) {
    }

    /**
     * Appends the items of the next page.
     */
    public void addData(List<HotItem> data) {
        addAll(data);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // The view type is the raw type number, so getItemLayoutId and convert switch on the same
        // values. For example, an item of type 8 gets the living layout and the LivingView branch.
        return items.get(position).getType();
    }

    @Override
    protected boolean isFullSpan(int position) {
        // Every type except 21 is full span, so two live rooms in a row share one row of the grid.
        return getItemViewType(position) != TYPE_LIVE;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, HotItem item, int position) {
        // Switches on the same value that getDataItemViewType returned, so each case's cast
        // matches the class of module_view in the layout chosen for that type.
        switch (item.getType()) {
            case 2:
                ((VideoSelectedView) holder.getView(R.id.module_view)).setData(item.getHotModule(), item.getVideos());
                break;
            case 3:
                // Kept so release can stop this carousel later.
                carouselView = holder.getView(R.id.module_view);
                carouselView.setCarouselData(item.getCarousels());
                break;
            case 5:
                ((GameView) holder.getView(R.id.module_view)).setData(item.getGameEnters());
                break;
            case 6:
                ((BlockView) holder.getView(R.id.module_view)).setBlocks(item.getBlocks());
                break;
            case 7:
                ((ActivePictureView) holder.getView(R.id.module_view)).setData(item.getActivities());
                break;
            case 8:
                ((LivingView) holder.getView(R.id.module_view)).setData(item.getHotModule(), item.getLiveWithRecs());
                break;
            case 10:
                // Kept so release can stop this view's auto scroll later.
                matchView = holder.getView(R.id.module_view);
                matchView.setData(item.getHotModule(), item.getMatches());
                break;
            case 11:
                ((GameRecView) holder.getView(R.id.module_view)).bindData(item.getHotModule(), item.getGameRecs());
                break;
            case 20:
                LiveInsertView insertView = holder.getView(R.id.module_view);
                // Whether the divider shows is set per item, so a recycled view doesn't keep the
                // state of an earlier row.
                insertView.setDividerViewVisible(item.isShowDivider());
                insertView.setData(item.getLiveWithRecs());
                break;
            case TYPE_LIVE:
                LiveAdapter.bindLive(holder, item.getLiveInfo());
                break;
            // Unlisted types, including 30, sit on the footer layout and need no data.
            default:
                break;
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 2:
                return R.layout.m4399_view_hot_item_video;
            case 3:
                return R.layout.m4399_view_hot_item_carousel;
            case 5:
                return R.layout.m4399_view_hot_item_game;
            case 6:
                return R.layout.m4399_view_hot_item_block;
            case 7:
                return R.layout.m4399_view_hot_item_active;
            case 8:
                return R.layout.m4399_view_hot_item_living;
            case 10:
                return R.layout.m4399_view_hot_item_match;
            case 11:
                return R.layout.m4399_view_hot_item_game_rec;
            case 20:
                return R.layout.m4399_view_hot_item_live_insert;
            case TYPE_LIVE:
                return R.layout.m4399_view_home_hot_live_item;
            default:
                return R.layout.m4399_view_hot_item_footer;
        }
    }

    /**
     * Stops the carousel and the match pages bound last.
     */
    public void release() {
        // Both checks are needed because the list may never have bound a carousel or a match row.
        if (carouselView != null) {
            carouselView.release();
        }
        if (matchView != null) {
            matchView.stopAutoScroll();
        }
    }
}
