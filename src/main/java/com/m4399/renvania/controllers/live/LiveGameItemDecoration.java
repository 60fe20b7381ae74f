/*
 * Gives each item of a horizontal live-game list a divider-sized gap on both sides, except the
 * first item's left and the last item's right, which get the edge margin. The item's position
 * comes from a view tag that the binding code sets.
 */
package com.m4399.renvania.controllers.live;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.renvania.R;

/**
 * 直播游戏item的间距处理
 */

public class LiveGameItemDecoration extends RecyclerView.ItemDecoration {
    private int edgeMargin;
    private int dividerSize;

    public LiveGameItemDecoration(Context context) {
        edgeMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.live_game_item_left_right_margin);
        dividerSize = context.getResources()
                .getDimensionPixelSize(R.dimen.live_game_item_divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.left = dividerSize;
        Integer position = (Integer) view.getTag(R.id.tag_live_game_position);
        if (position == 0) {
            outRect.left = edgeMargin;
        }
        // With a single item, position 0 is also the last, so both of its sides get the edge
        // margin.
        if (position == (parent.getAdapter().getItemCount() - 1)) {
            outRect.right = edgeMargin;
        }
    }
}
