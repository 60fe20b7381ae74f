/*
 * Small static helpers that show or hide the soft keyboard through the system input method
 * service.
 */
package cn.m4399.giab.channel.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InputMethodUtils {

    /** 主动弹出输入法 */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggles the keyboard with the implicit flag, so a call while the keyboard is already
            // up may hide it instead.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** 清除焦点并隐藏输入法 */
    public static void hideKeyboard(Context context, View view) {
        // Does nothing when either argument is null; otherwise it clears the view's focus before
        // hiding the keyboard for its window.
        if (context == null || view == null) {
            return;
        }
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
