/*
 * Shows and hides the soft keyboard through InputMethodManager: right away for an EditText, after
 * a delay once a view has taken focus, or for whichever view has focus in an Activity.
 */
package com.m4399.renvania.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtils {

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Context context, EditText input) {
        // A null context or input makes the call do nothing.
        if (context != null && input != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /**
     * 弹出键盘
     */
    public static void showSoftInput(Context context, EditText input) {
        if (context != null && input != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

        }
    }




    /**
     * 弹出键盘,使用这个可以弹出键盘,且有输入焦点
     */
    public static void showSoftInputDelayed(final View view, final Context context) {
        showSoftInputWithDelay(view, context, 300);
    }

    /**
     * 延时显示软键盘
     * @param view 要获取焦点的View
     * @param context 上下文
     * @param duration 延时时间
     */
    public static void showSoftInputWithDelay(final View view, final Context context, int duration){
        if (view != null && context != null) {

            // The no-argument Handler uses the calling thread's Looper, so this must be called on
            // a thread that has one, such as the main thread.
            Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      // The view is made focusable and takes focus before showSoftInput, because
                      // the input method attaches to the focused view.
                      view.setFocusable(true);
                      view.setFocusableInTouchMode(true);
                      view.requestFocus();

                      InputMethodManager imm = (InputMethodManager) context
                              .getSystemService(Context.INPUT_METHOD_SERVICE);
                      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                  }
              }, duration);
        }

    }

    /**
     * Activity中隐藏键盘
     */
    public static void hideSoftInputFromActivity(Context context){
        // context must be an Activity, or the cast throws ClassCastException. When nothing has
        // focus, the keyboard is left as it is.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        Activity activity = (Activity) context;
        if(activity.getCurrentFocus() != null){
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
