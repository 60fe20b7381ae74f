/*
 * Hosts RealNameAuthFragment as the content of an activity. It hides the soft keyboard when a
 * touch is released outside the focused text field, and it lets the fragment consume the back
 * press first.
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

public class RealNameAuthActivity extends BaseActivity {

	private RealNameAuthFragment fragment;

	/**
	 * Returns false for a null or non-EditText view. The bounds are strict, so edges count as
	 * outside: a 300x80 field at (100,200) is inside only for 100<x<400 and 200<y<280, and x=400
	 * is outside.
	 */
	private boolean isTouchOutside(View view, MotionEvent ev) {
		if (view instanceof EditText) {
			int[] location = { 0, 0 };
			view.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			return !(ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom);
		}
		return false;
	}

	public static void enterActivity(Context context) {
		Intent intent = new Intent(context, RealNameAuthActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_UP is checked, and the event is always passed on afterwards, so the touch
		// still reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View view = getCurrentFocus();
			if (isTouchOutside(view, ev)) {
				KeyboardUtils.hideSoftInput(this, (EditText) view);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public static void enterActivity(Context context, String commitName) {
		Intent intent = new Intent(context, RealNameAuthActivity.class);

		// Launches without the extra when the single-argument overload is used.
		intent.putExtra("commitEventName", commitName);
		context.startActivity(intent);
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		fragment = new RealNameAuthFragment();
		setContentFragment(fragment);
	}

	@Override
	public void onBackPressed() {
		// The fragment returning true consumes the press; a null fragment falls through to default
		// back handling.
		if (fragment != null && fragment.handleBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
