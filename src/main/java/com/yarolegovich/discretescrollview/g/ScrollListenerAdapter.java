/*
 * Lets a ScrollListener be registered where a ScrollStateChangeListener is expected. onScroll is
 * forwarded with its arguments unchanged, while scroll start and end events go nowhere.
 */
package com.yarolegovich.discretescrollview.g;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * Adapts a scroll listener to the full scroll state listener interface.
 */
public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder>
        implements DiscreteScrollView.ScrollStateChangeListener<T> {

    private DiscreteScrollView.ScrollListener<T> listener;

    public ScrollListenerAdapter(@NonNull DiscreteScrollView.ScrollListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll(float position,
                                            int currentPosition,
                                            int newPosition,
                                            @Nullable T currentHolder,
                                            @Nullable T newCurrentHolder) {

        listener.onScroll(position, currentPosition, newPosition, currentHolder, newCurrentHolder);
    }

    @Override
    public boolean equals(Object obj) {
        // Two adapters are equal when their wrapped listeners are equal, so a fresh adapter around
        // the same listener matches one registered earlier in equals-based lookups such as
        // List.remove.
        if (obj instanceof ScrollListenerAdapter) {
            return listener.equals(((ScrollListenerAdapter) obj).listener);
        }
        // Anything that is not an adapter falls back to identity comparison.
        return super.equals(obj);
    }

    @Override
    public void onScrollStart(@NonNull T viewHolder, int adapterPosition) {

    }

    @Override
    public void onScrollEnd(@NonNull T viewHolder, int adapterPosition) {

    }
}
