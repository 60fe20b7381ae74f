// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), which no registry serves;
// written from the app's callers, with only the members they use.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows one item in the centre with its neighbours beside it, snaps to an
 * item after each scroll, transforms items by their distance from the centre, and reports the
 * current item and the scroll state to its listeners.
 */
public class DiscreteScrollView extends RecyclerView {
    private static final int DEFAULT_TIME_FOR_ITEM_SETTLE = 300;

    private final LinearLayoutManager layoutManager;
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = DEFAULT_TIME_FOR_ITEM_SETTLE;
    private int currentPosition = NO_POSITION;
    private boolean currentChangePending;
    private boolean scrolling;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                int snapPreference) {
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        View child = getChildAt(0);
                        int itemSize = child == null ? 1
                                : Math.max(1, getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight());
                        return Math.max(1, (int) ((long) itemTransitionTimeMillis * Math.abs(dx) / itemSize));
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        // setLayoutManager is left as RecyclerView's, so a caller can replace this manager; the
        // library's DiscreteScrollView throws IllegalArgumentException from setLayoutManager.
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE && !scrolling) {
                    scrolling = true;
                    ViewHolder holder = getViewHolder(currentPosition);
                    if (holder != null) {
                        notifyScrollStart(holder, currentPosition);
                    }
                } else if (newState == SCROLL_STATE_IDLE) {
                    scrolling = false;
                    int centered = findCenteredPosition();
                    if (centered == NO_POSITION) {
                        return;
                    }
                    boolean changed = centered != currentPosition;
                    currentPosition = centered;
                    ViewHolder holder = getViewHolder(centered);
                    if (holder != null) {
                        notifyScrollEnd(holder, centered);
                    }
                    if (changed) {
                        notifyCurrentItemChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformation();
                if (scrolling) {
                    notifyScroll();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        if (child != null) {
            if (isHorizontal()) {
                int padding = Math.max(0, (getWidth() - child.getWidth()) / 2);
                if (padding != getPaddingLeft() || padding != getPaddingRight()) {
                    setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                    currentChangePending = true;
                }
            } else {
                int padding = Math.max(0, (getHeight() - child.getHeight()) / 2);
                if (padding != getPaddingTop() || padding != getPaddingBottom()) {
                    setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                    currentChangePending = true;
                }
            }
        }
        applyItemTransformation();
        if (currentPosition == NO_POSITION && getAdapter() != null && getAdapter().getItemCount() > 0) {
            currentPosition = 0;
            currentChangePending = true;
        }
        if (currentChangePending && child != null && currentPosition != NO_POSITION) {
            currentChangePending = false;
            layoutManager.scrollToPositionWithOffset(currentPosition, 0);
            post(new Runnable() {
                @Override
                public void run() {
                    applyItemTransformation();
                    notifyCurrentItemChanged();
                }
            });
        }
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        currentChangePending = true;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private boolean isHorizontal() {
        return layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    /** Distance of a child's centre from this view's centre, in item sizes. */
    private float offsetFromCenter(View child) {
        if (isHorizontal()) {
            float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
            return (child.getLeft() + child.getWidth() / 2f - center) / Math.max(1, child.getWidth());
        }
        float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        return (child.getTop() + child.getHeight() / 2f - center) / Math.max(1, child.getHeight());
    }

    private int findCenteredPosition() {
        View closest = null;
        float closestOffset = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = Math.abs(offsetFromCenter(child));
            if (offset < closestOffset) {
                closestOffset = offset;
                closest = child;
            }
        }
        return closest == null ? NO_POSITION : getChildAdapterPosition(closest);
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, offsetFromCenter(child))));
        }
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    @Nullable
    private ViewHolder getViewHolder(int position) {
        return position == NO_POSITION ? null : findViewHolderForAdapterPosition(position);
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation == DSVOrientation.HORIZONTAL
                ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> scrollStateChangeListener) {
        scrollStateChangeListeners.add(scrollStateChangeListener);
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> onItemChangedListener) {
        onItemChangedListeners.add(onItemChangedListener);
    }

    @SuppressWarnings("unchecked")
    private void notifyScrollStart(ViewHolder holder, int current) {
        for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
            listener.onScrollStart(holder, current);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyScrollEnd(ViewHolder holder, int current) {
        for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
            listener.onScrollEnd(holder, current);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyScroll() {
        if (currentPosition == NO_POSITION || scrollStateChangeListeners.isEmpty()) {
            return;
        }
        ViewHolder currentHolder = getViewHolder(currentPosition);
        if (currentHolder == null) {
            return;
        }
        float position = -offsetFromCenter(currentHolder.itemView);
        int newPosition = currentPosition + (position > 0 ? 1 : -1);
        if (getAdapter() == null || newPosition < 0 || newPosition >= getAdapter().getItemCount()) {
            newPosition = currentPosition;
        }
        float scrollPosition = Math.max(-1f, Math.min(1f, position));
        ViewHolder newHolder = getViewHolder(newPosition);
        for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
            listener.onScroll(scrollPosition, currentPosition, newPosition, currentHolder, newHolder);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyCurrentItemChanged() {
        if (onItemChangedListeners.isEmpty() || currentPosition == NO_POSITION) {
            return;
        }
        ViewHolder holder = getViewHolder(currentPosition);
        for (OnItemChangedListener listener : onItemChangedListeners) {
            listener.onCurrentItemChanged(holder, currentPosition);
        }
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    /**
     * The library registers these with addScrollListener; this stub has no such method, so no
     * ScrollListener is ever called.
     */
    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
