// Stand-in for wheelview (com.contrarywind), which no registry serves; written from the app's
// callers, with only the members they use.
package com.contrarywind.adapter;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
