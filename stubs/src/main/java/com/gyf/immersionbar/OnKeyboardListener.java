// Stand-in for ImmersionBar (com.gyf.immersionbar): the served 3.2.2 is built on androidx and the
// app passes support Fragments, so this is written from the app's callers, with only the members
// they use.
package com.gyf.immersionbar;

/**
 * Told when the soft keyboard shows or hides, and its height.
 */
public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
