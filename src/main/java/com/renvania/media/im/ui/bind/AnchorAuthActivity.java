/*
 * Hosts AnchorAuthFragment as its content and adds two behaviours around it. A tap that lifts
 * outside the focused text field hides the soft keyboard. The back key is offered to the fragment
 * first, so it can ask for confirmation before entered data is discarded.
 */
package com.renvania.media.im.ui.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.KeyboardUtils;

/**
 * 主播认证界面，（手机认证、
 * 实名认证 或 审核中的状态切换）
 */
public class AnchorAuthActivity extends BaseActivity {
    private AnchorAuthFragment fragment;


    /**
     * 点击界面空白处，隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_UP, so a finished tap decides. The event is still passed to
        // super, so the tap reaches the view under it as usual.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                KeyboardUtils.hideSoftInput(this, (EditText) v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸区域是否位于EditText外部
     */
    private boolean isTouchOutside(View view, MotionEvent ev) {
        // Returns false for null or non-EditText focus, which also makes the EditText cast in
        // dispatchTouchEvent succeed. The bounds are strict, so a touch exactly on the field's
        // edge counts as outside.
        if (view instanceof EditText) {
            int leftBoundary;
            int rightBoundary;
            int topBoundary;
            int bottomBoundary;
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            leftBoundary = location[0];
            topBoundary = location[1];
            rightBoundary = leftBoundary + view.getWidth();
            bottomBoundary = topBoundary + view.getHeight();
            return !(ev.getX() > leftBoundary && ev.getX() < rightBoundary
                    && ev.getY() > topBoundary && ev.getY() < bottomBoundary);
        }
        return false;
    }

    /**
     * The commitEventName extra is not read in this class. The no-argument overload starts the
     * same screen without it.
     */
    public static void enterActivity(Context context, String commitEventName) {
        Intent intent = new Intent(context, AnchorAuthActivity.class);
        intent.putExtra("commitEventName", commitEventName);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, AnchorAuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        fragment = new AnchorAuthFragment();
        setContentFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // The empty branch consumes the key, so the activity stays open while the fragment shows
        // its confirmation dialog.
        if (fragment != null && fragment.handleBackPressed()) {
        } else {
            super.onBackPressed();
        }
    }
}
