// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), which no registry serves;
// written from the app's callers, with only the members they use.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Changes an item's look by its distance from the centre: position is 0 at the centre and -1 or 1
 * one item away.
 */
public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
