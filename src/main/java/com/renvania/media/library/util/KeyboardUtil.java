/*
 * Shows and hides the soft keyboard through InputMethodManager, either at once or after a delay.
 * It also tests whether a touch falls outside an EditText, so callers can decide to hide the
 * keyboard.
 */
package com.renvania.media.library.util;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * 打开软键盘
     * @param context
     * @param v       输出的Edit
     */
    public static void openKeyboard(Context context, EditText v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request that the system may ignore, for example when the view
        // does not yet have focus.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeyboard(Context context, EditText v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so the view must be attached to a window for the
        // call to have any effect.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * 延迟弹出键盘
     * @param v
     * @param context
     */
    public static void showKeyboardDelay(final View v, final Context context) {
        if (v == null || context == null) {
            return;
        }
        //弹出键盘
        final Handler handler = new Handler();
        // The delay lets layout and window focus settle before focus is requested. A view must be
        // focusable in touch mode for requestFocus to succeed, hence the two setters.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                //请求获得焦点
                v.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);
    }


    /**
     * 延迟弹出键盘
     * @param v
     * @param context
     */
    public static void showKeyboardDelay(final View v, final Context context, int time) {
        // Same as the fixed 300 ms version, but the delay in milliseconds is given by the caller.
        if (v == null || context == null) {
            return;
        }
        //弹出键盘
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                //请求获得焦点
                v.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        }, time);
    }

    /**
     * 判断触摸点是否在输入框外，是则需要隐藏键盘
     * @param v
     * @param event
     * @return
     */
    public static boolean isHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // The box is in window coordinates, so the event must use the same frame, such as one
            // taken in the activity's dispatchTouchEvent.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Points exactly on the edge count as outside. For example, a field at left 100 with
            // width 200 keeps the keyboard only for x strictly between 100 and 300.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // A null or non-EditText view never asks for the keyboard to be hidden.
        return false;
    }
}
