// Stand-in for ImmersionBar (com.gyf.immersionbar): the served 3.2.2 is built on androidx and the
// app passes support Fragments, so this is written from the app's callers, with only the members
// they use.
package com.gyf.immersionbar;

/**
 * Which system bars to hide.
 */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR, FLAG_HIDE_NAVIGATION_BAR, FLAG_HIDE_BAR, FLAG_SHOW_BAR
}
