// Stand-in for wheelview (com.contrarywind), which no registry serves; written from the app's
// callers, with only the members they use.
package com.contrarywind.listener;

/**
 * Told the index of the item a WheelView has settled on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
