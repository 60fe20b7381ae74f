// Stand-in for MarqueeView (com.gongwen.marqueen), which no registry serves; written from the
// app's callers, with only the members they use.
package com.gongwen.marqueen.util;

import android.view.View;

/**
 * Told which marquee item was tapped, with its data and position.
 */
public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V mView, E mData, int mPosition);
}
