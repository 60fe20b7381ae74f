/*
 * Hosts a HebiRecordFragment in the default layout and, the first time the window gains focus,
 * asks it to refresh its tab layouts.
 */
package com.m4399.renvania.controllers.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class HebiRecordActivity extends BaseActivity {

    /**
     * Starts the screen with no extras.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, HebiRecordActivity.class);
        context.startActivity(intent);
    }

    private HebiRecordFragment fragment;
    /**
     * Cleared on the first focus gain, so the tab refresh runs once per activity instance.
     */
    private boolean firstFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onWindowFocusChanged can call refreshTabLayouts on it.
        fragment = new HebiRecordFragment();
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(fragment);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // refreshTabLayouts runs only on the first focus gain. Later focus changes, such as after a
        // dialog closes, skip it.
        if (hasFocus && firstFocus) {
            firstFocus = false;//防止重复调用
            fragment.refreshTabLayouts();
        }
    }
}
