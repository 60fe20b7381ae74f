/*
 * Right-side panel activity for choosing a game. initView resizes the window to full height and
 * 80% of the display width, anchors it right and hosts a GameSelectionFragment. Touch dispatch
 * hides the soft keyboard when a tap ends outside the focused EditText, and back presses go to the
 * fragment first. The launch helpers start it for a result with the same slide animations that
 * finish plays on close.
 */
package com.renvania.media.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.media.live.R;

public class GameSelectionDialogActivity extends BaseActivity {
    private GameSelectionFragment fragment;

    /**
     * 判断当前点击事件是否发生在指定控件外
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        // Only a focused EditText can yield true; null or any other view returns false, which
        // keeps the cast in dispatchTouchEvent valid.
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict, so a touch on an edge counts as outside: for left 100 and
            // width 200, only x strictly between 100 and 300 is inside.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 点击 EditText 以外区域时，隐藏键盘
     *
     * @param event Event
     * @return dispatchTouchEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked only on ACTION_UP, and the event is always passed on, so the keyboard hides
        // without stealing the tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                KeyboardUtils.hideSoftInput(this, (EditText) v);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish call, so every way of closing uses the slide animation.
        overridePendingTransition(R.anim.m4399_ypsdk_xml_anim_activity_right_enter, R.anim.m4399_ypsdk_xml_anim_activity_right_exit);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        //修改dialog大小
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.MATCH_PARENT; //高度设置为屏幕
        // Example: a display width of 1080 pixels gives an 864-pixel panel.
        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
        getWindow().setAttributes(p); //设置生效
        getWindow().setGravity(Gravity.RIGHT);

        fragment = new GameSelectionFragment();
        setContentFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed returning true consumes the key.
        if (fragment != null && fragment.handleBackPressed()) {
            //不做退出处理
        } else {
            super.onBackPressed();
        }
    }

    public static void launch(Activity context, int requestCode) {
        Intent intent = new Intent(context, GameSelectionDialogActivity.class);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.m4399_ypsdk_xml_anim_activity_right_enter, R.anim.m4399_ypsdk_xml_anim_activity_right_exit);
    }

    public static void launch(Fragment isRetainFragment, int requestCode) {
        // Does nothing when the fragment is detached or its activity is finishing, because
        // getActivity is needed for the Intent and the animation.
        if (isRetainFragment.getActivity() == null || isRetainFragment.getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(isRetainFragment.getActivity(), GameSelectionDialogActivity.class);
        // Started through the fragment, so the result returns to the fragment's onActivityResult
        // with requestCode.
        isRetainFragment.startActivityForResult(intent, requestCode);
        isRetainFragment.getActivity().overridePendingTransition(R.anim.m4399_ypsdk_xml_anim_activity_right_enter, R.anim.m4399_ypsdk_xml_anim_activity_right_exit);
    }
}
