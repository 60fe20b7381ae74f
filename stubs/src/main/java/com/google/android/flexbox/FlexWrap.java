// Stand-in for flexbox (com.google.android.flexbox), which no registry serves; written from the
// app's callers, with only the members they use.
package com.google.android.flexbox;

/**
 * Whether items that do not fit go on to a new line.
 */
public @interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}
