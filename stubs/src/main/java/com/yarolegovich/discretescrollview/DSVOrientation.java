// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), which no registry serves;
// written from the app's callers, with only the members they use.
package com.yarolegovich.discretescrollview;

/**
 * The direction in which a DiscreteScrollView lays out and scrolls its items.
 */
public enum DSVOrientation {
    HORIZONTAL, VERTICAL
}
