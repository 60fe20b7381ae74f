// Stand-in for flexbox (com.google.android.flexbox), which no registry serves; written from the
// app's callers, with only the members they use.
package com.google.android.flexbox;

/**
 * The direction in which a flex line runs.
 */
public @interface FlexDirection {
    int ROW = 0;
}
