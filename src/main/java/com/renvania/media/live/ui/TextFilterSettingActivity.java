/*
 * Hosts the text filter settings fragment in a full-screen window, with a transparent or
 * translucent navigation bar depending on the API level. Back presses are routed to the fragment's
 * save-confirmation dialog instead of closing the screen directly, so leaving depends on that
 * dialog.
 */
package com.renvania.media.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.renvania.framework.base.BaseActivity;

public class TextFilterSettingActivity extends BaseActivity {

    private TextFilterSettingFragment filterFragment;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, TextFilterSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        //0x400 即 WindowManager.LayoutParams.FLAG_FULLSCREEN
        attrs.flags |= 0x00000400;
        window.setAttributes(attrs);
        // Lets the window content extend beyond the screen decorations, beneath the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //api 21 及以上时，直接修改NavigationBar的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //api 19 及以上时，设置导航栏半透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        filterFragment = new TextFilterSettingFragment();
        setContentFragment(filterFragment);
    }

    @Override
    public void onBackPressed() {
        // Once the fragment exists, the default back handling is never reached from here. The else
        // branch runs only if back arrives before initView has created the fragment.
        if (filterFragment != null) {
            filterFragment.showSaveConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }
}
