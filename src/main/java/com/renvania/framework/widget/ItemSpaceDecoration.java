package com.renvania.framework.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves an empty gap of a given size below every row but the last.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public ItemSpaceDecoration(int space) {
        this.space = space;
    }

    /**
     * The gap in pixels.
     */
    public void setSpace(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? space : 0);
    }
}
