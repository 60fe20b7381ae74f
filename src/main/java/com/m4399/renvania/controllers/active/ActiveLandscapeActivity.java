/*
 * Opens ActiveLandscapeFragment in the default layout with the window in fullscreen mode.
 * enterActivity writes the activeId, url and backgroundColor extras that the fragment reads in
 * initIntentData, and the back key is first offered to the fragment's web history.
 */
package com.m4399.renvania.controllers.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 横屏活动界面
 */
public class ActiveLandscapeActivity extends BaseActivity {

    private ActiveLandscapeFragment contentFragment = new ActiveLandscapeFragment();

    /**
     * 通过url打开游拍横屏活动界面
     *
     * @param context         上下文对象
     * @param id              活动id
     * @param url             页面url,通过传入此url打开页面
     * @param backgroundColor 设置活动界面的背景色
     */
    public static void enterActivity(Context context, int id, String url, String backgroundColor) {
        if (context == null) return;
        Intent intent = new Intent(context, ActiveLandscapeActivity.class);
        intent.putExtra("activeId", id);
        intent.putExtra("url", url);
        // The fragment parses this with Color.parseColor, e.g. #RRGGBB; null or empty falls back
        // to transparent.
        intent.putExtra("backgroundColor", backgroundColor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(contentFragment);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        if (contentFragment != null) {
            // handleBackPressed returns true after stepping the WebView back, keeping the activity
            // open.
            if (contentFragment.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
