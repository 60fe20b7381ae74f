/*
 * Lets the user reorder MyGameAdapter items in a grid by dragging. ItemTouchHelper calls onMove
 * for each step of a drag, and onMove hands both adapter positions to the adapter's moveItem.
 * onSelectedChanged scales the dragged view up and clearView scales it back. Swiping and
 * long-press dragging are both turned off, so a drag starts only when code calls the helper
 * directly.
 */
package com.m4399.renvania.controllers.game;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.m4399.renvania.adapters.MyGameAdapter;

public class GameItemTouchCallback extends ItemTouchHelper.SimpleCallback {

    private MyGameAdapter adapter;

    public GameItemTouchCallback(MyGameAdapter adapter) {
        // drag in all four directions, no swipe
        super(15, 0);
        this.adapter = adapter;
    }

    public GameItemTouchCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    // moves the dragged item to the target position
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Both positions must be below the item count. Returning false tells ItemTouchHelper that
        // no move happened, so the view stays where it was.
        if (fromPosition < adapter.getItemCount() && toPosition < adapter.getItemCount()) {
            try {
                adapter.moveItem(fromPosition, toPosition);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // If moveItem throws, the whole list is rebound, so the views match the adapter's
                // data again before the move is reported as failed.
                adapter.notifyDataSetChanged();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    // enlarges the item while it is being dragged (state 2)
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == 2) {
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);

        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    // restores the item's size once the interaction ends
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base class resets its own drag styling first, and then the 1.2 scale set in
        // onSelectedChanged is undone.
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleY(1);
        viewHolder.itemView.setScaleX(1);
    }
}
