/*
 * Hides the soft keyboard and the cursor on each finger-up when focus is in one of the EditTexts
 * listed by hideSoftByEditViewIds, unless the touch lands inside a view returned by
 * filterViewByIds. Both hooks return null here, so nothing happens until a subclass overrides
 * them, and every event is still passed on to super.
 */
package com.m4399.renvania.controllers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.m4399.renvania.util.SoftInputUtils;

/**
 * 在触摸屏幕外区域隐藏输入框，收起软键盘
 *
 */

public class BaseHideInputActivity extends BaseActivity {

    /**
     * 过滤不触发事件的View
     */
    public View[] filterViewByIds() {
        return null;
    }

    /**
     * 需要焦点离开收起软键盘的EditText，在输入框以外触摸屏幕收起软键盘
     */
    public int[] hideSoftByEditViewIds() {
        return null;
    }

    /**
     * 抬起手指时，若未触摸过滤的View，则收起软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        if (ev.getAction() == MotionEvent.ACTION_UP) {//点击事件发生
            // hideSoftByEditViewIds is called up to three times per event, so an override should
            // return the same ids each time.
            if (!isTouchView(filterViewByIds(), ev) && hideSoftByEditViewIds() != null && hideSoftByEditViewIds().length > 0) {//未点击过滤的View时，判断焦点是否在输入框上，是则隐藏输入法
                View view = getCurrentFocus();
                if(isFocusEditText(view, hideSoftByEditViewIds())){
                    SoftInputUtils.hideSoftInput(this, (EditText) view);
                    // Only the cursor is hidden; the view keeps its focus.
                    clearViewFocus(view, hideSoftByEditViewIds());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否落在给定的View范围内
     */
    public boolean isTouchView(View[] views, MotionEvent ev) {
        if (views == null || views.length == 0) {
            return false;
        }
        int[] location = new int[2];

        for (View view : views) {
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getWidth();
            int bootom = top + view.getHeight();
            // Comparisons are strict, so edges count as outside: for a view with left 100 and
            // width 50, rawX 100 or 150 misses and 101 to 149 hits.
            if (ev.getRawX() > left && ev.getRawX() < right
                    && ev.getRawY() > top && ev.getRawY() < bootom) {
                return true;
            }
        }
        return false;
    }

    public boolean isFocusEditText (View mView, int... viewIDs) {
        // A null view fails instanceof, so no focus means false.
        if (mView instanceof android.widget.EditText) {
            android.widget.EditText mEditText = (android.widget.EditText) mView;
            for (int viewID : viewIDs) {
                if (mEditText.getId() == viewID) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearViewFocus (View mView, int... viewIDs) {
        if (mView != null && viewIDs != null && viewIDs.length > 0) {
            for (int viewID : viewIDs) {
                // The cast assumes the matching view is an EditText, which holds when
                // isFocusEditText has already matched it.
                if (mView.getId() == viewID) {
                    ((android.widget.EditText) mView).setCursorVisible(false);
                    return;
                }
            }
        }
    }
}
