// Stand-in for flexbox (com.google.android.flexbox), which no registry serves; written from the
// app's callers, with only the members they use.
package com.google.android.flexbox;

/**
 * Where the items of a line sit along it.
 */
public @interface JustifyContent {
    int FLEX_START = 0;
    int FLEX_END = 1;
    int CENTER = 2;
}
