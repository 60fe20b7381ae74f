package cn.m4399.be.control.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import ad.sdk.AdSdkManager;

/**
 * Plays a rewarded video ad (VideoAdFragment, given this activity's extras) in portrait; the
 * fragment decides what back does. The status bar shows only when the SDK's options ask for it.
 */
public class VideoPortActivity extends FragmentActivity {
    private BackPressHandler backPressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AdSdkManager.getInstance().getOptions().isShowStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new VideoAdFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        backPressHandler = (BackPressHandler) fragment;
    }

    @Override
    public void onBackPressed() {
        if (!backPressHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
