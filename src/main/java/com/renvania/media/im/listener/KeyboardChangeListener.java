/*
 * Reports the keyboard being shown or hidden by listening to global layouts of a root view, which
 * is the activity's content view by default. The constructor registers the listener at once.
 * destroy unregisters it on API 16 and up and drops the activity, after which layouts are ignored.
 */
package com.renvania.media.im.listener;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renvania.framework.util.KeyboardUtils;

/**
 * Describe: 键盘挡住输入框监听器
 */
public abstract class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    private int lastRootHeight;
    private Activity activity;
    private View rootView;
    
    public KeyboardChangeListener(@NonNull Activity context) {
        this(context, context.findViewById(android.R.id.content));
    }
    
    public KeyboardChangeListener(@NonNull Activity context, @NonNull View rootView) {
        this.activity = context;
        this.rootView = rootView;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    
    public void destroy() {
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        activity = null;
    }
    
    public abstract void onKeyboardChange(boolean isShow, int keyboardHeight);
    
    @Override
    public void onGlobalLayout() {
        // 根View高度不变
        if (lastRootHeight == rootView.getHeight()) {
            return;
        }

        if (activity == null)
            return;
        
        // This runs only when the root height differs from the last recorded one. lastRootHeight
        // starts at 0, so the first measured layout always reports. A height of 0 from
        // KeyboardUtils counts as hidden.
        int keyboardHeight = KeyboardUtils.getKeyboardHeight(activity);
        if (keyboardHeight == 0) {
            onKeyboardChange(false, keyboardHeight);
        } else {
            onKeyboardChange(true, keyboardHeight);
        }
        lastRootHeight = rootView.getHeight();
    }
}
