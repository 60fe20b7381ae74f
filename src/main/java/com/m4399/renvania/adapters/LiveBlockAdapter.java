/*
 * Shows a list of live-content blocks in one of two modes. In normal mode, tapping a block posts a
 * changeHotTab event with its zone key. In edit mode, each row shows a delete icon and a touch
 * listener tells taps from drags: a tap goes to BlockClickListener and a drag goes to the
 * ItemTouchHelper. Moves from the ItemTouchHelper come back through moveItem, which keeps items
 * and tabKeys in the same order and sets orderChanged so the caller can tell the order was edited.
 */
package com.m4399.renvania.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.LiveBlock;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

public class LiveBlockAdapter extends SimpleRecyclerAdapter<LiveBlock> {
    private static final String CHANGE_TAB_EVENT = "changeHotTab";

    private BlockClickListener blockClickListener;

    private List<String> tabKeys;

    /**
     * Time in milliseconds of the last tap seen by isClickAllowed.
     */
    private long lastClickTime3;

    private boolean editMode = false;

    private android.support.v7.widget.helper.ItemTouchHelper dragCallback;

    private boolean orderChanged = false;

    /**
     * Allows a tap only if more than 100 ms have passed since the previous one. The timestamp is
     * updated even when a tap is refused, so taps at 0, 80 and 150 ms allow only the first,
     * because the third comes 70 ms after the second.
     */
    private boolean isClickAllowed() {
        boolean isAllow = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime3 > 100) {
            isAllow = true;
        }
        lastClickTime3 = currentTime;
        return isAllow;
    }


    /**
     * Movement threshold in pixels for starting a drag, set to a quarter of the system touch slop.
     * It stays 0 until getFooterPosition runs, and at 0 any movement starts a drag.
     */
    private int touchSlop;

    public void getFooterPosition() {
        touchSlop = ViewConfiguration.get(RenvaNiaApplication.getContext()).getScaledTouchSlop() / 4;
    }

    public boolean isOrderChanged() {
        return orderChanged;
    }

    /**
     * Rebinds all rows so the delete icons and listeners switch to the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOrderChanged(boolean orderChanged) {
        this.orderChanged = orderChanged;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final LiveBlock block, final int position) {
        // Blocks with a null or empty zone key only get their title, with no listeners.
        if (!StringUtil.isNullOrEmpty(block.getZoneKey())) {

            holder.setVisible(R.id.iv_del, editMode);
            holder.setText3(R.id.tv_module_name, block.getTitle());
            if (!editMode) {
                // Outside edit mode the touch listener is cleared first, because a recycled row
                // may still carry the drag listener from edit mode.
                holder.setOnTouchListener2(holder.getItemView().getId(), null);
                holder.setOnClickListener2(holder.getItemView().getId(), new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        AnalyticsUtil.trackEvent("hot_tab_more_often_click");
                        EventBus.getDefault().post(new EventMessage(CHANGE_TAB_EVENT, block.getZoneKey()));

                    }
                });
            } else {
                if (dragCallback != null) {
                    // The click listener is removed so that taps in edit mode go only through the
                    // touch handling below.
                    holder.setOnClickListener2(holder.getItemView().getId(), null);
                    holder.setOnTouchListener2(holder.getItemView().getId(), new View.OnTouchListener() {
                        private float downX;
                        private float downY;
                        private boolean inDrag;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = event.getX();
                                    downY = event.getY();
                                    inDrag = false;
                                    // Returning true on ACTION_DOWN makes the view receive the
                                    // rest of the gesture.
                                    return true;
                                case MotionEvent.ACTION_CANCEL:
                                    inDrag = false;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Releasing after a drag only ends the drag; only a release
                                    // with no drag counts as a tap.
                                    if (inDrag) {
                                        inDrag = false;
                                    } else {
                                        if (blockClickListener == null) {
                                            return false;
                                        }
                                        if (isClickAllowed()) {
                                            // getAdapterPosition gives the row's current position,
                                            // which can differ from the bound position after
                                            // moves.
                                            blockClickListener.onBlockClick(block, holder.getAdapterPosition());
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    float dx = event.getX() - downX;
                                    float dy = event.getY() - downY;

                                    // Movement past touchSlop on either axis marks a drag, and
                                    // dragCallback.startDrag is called once per gesture.
                                    if (!inDrag && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                                        inDrag = true;
                                        dragCallback.startDrag(holder);
                                    }

                                    break;
                            }

                            return false;
                        }
                    });
                }
            }
        } else {
            holder.setText3(R.id.tv_module_name, block.getTitle());
            holder.setOnClickListener2(holder.getItemView().getId(), null);
            holder.setOnTouchListener2(holder.getItemView().getId(), null);
        }
    }


    public void moveItem(int fromPosition, int toPosition) {
        // Moves the item by adjacent swaps, which shifts the items in between. Example: moving 0
        // to 3 in [A, B, C, D] gives [B, C, D, A]. tabKeys is swapped the same way, so it must be
        // set, with the same length and order as items, before any move.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
                Collections.swap(tabKeys, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
                Collections.swap(tabKeys, i, i - 1);
            }
        }
        setOrderChanged(true);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The list is stored by reference and moveItem reorders it in place, so the caller's list is
     * reordered too.
     */
    public void setTabKeys(List<String> tabKeys) {
        this.tabKeys = tabKeys;
    }

    public void setBlockClickListener(BlockClickListener blockClickListener) {
        this.blockClickListener = blockClickListener;
    }

    /**
     * Edit-mode rows get their drag touch listener only when this has been set.
     */
    public void setDragCallback(android.support.v7.widget.helper.ItemTouchHelper dragCallback) {
        this.dragCallback = dragCallback;
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_view_live_recommended_module_item;
    }


    public interface BlockClickListener {
        void onBlockClick(LiveBlock block, int position);
    }
}
