/*
 * Lets the user reorder the items of a LiveBlockAdapter-backed RecyclerView by dragging, in any of
 * the four directions, with swiping turned off. The helper calls onSelectedChanged when a drag
 * starts, which enlarges the item. It calls onMove for each position crossed, which asks the
 * adapter to move the item. It calls clearView when the drag ends, which restores the item's size.
 */
package com.m4399.renvania.controllers.home;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.m4399.renvania.adapters.LiveBlockAdapter;

public class ItemDragCallback extends ItemTouchHelper.SimpleCallback {

    private LiveBlockAdapter adapter;

    /**
     * Allows drag up, down, left and right, and passes 0 swipe directions, so no swipe is ever
     * recognised.
     */
    public ItemDragCallback(LiveBlockAdapter adapter) {
        super(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.adapter = adapter;
    }

    /**
     * This constructor leaves adapter unset, while onMove reads it.
     */
    public ItemDragCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleY(1);
        viewHolder.itemView.setScaleX(1);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Scales the dragged item to 120%. clearView resets it to 1, so both methods must stay
            // paired.
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                     RecyclerView.ViewHolder target) {

        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Rejects a move when either position is at or past the adapter's item count. Returning
        // false tells the helper the move did not happen.
        if (fromPosition < adapter.getItemCount() &&
                toPosition < adapter.getItemCount()) {
            try {
                //交换adapter与数据源数据
                adapter.moveItem(fromPosition, toPosition);
                //交换位置成功
                return true;
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // If moveItem throws, the whole list is rebound so the visible rows match the data
                // again, and the move is reported as failed.
                adapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, the helper starts a drag only when it is asked to explicitly.
        return false;
    }
}
