/*
 * Hosts one LivePlaybackFragment as the screen content and keeps the screen on. enterActivity
 * builds a partial Video from its arguments and starts the screen with it, parcelled under "video"
 * inside the "playData" bundle extra. Back presses go to the fragment, and volume keys in
 * landscape change the fragment's volume instead of going to the default handling.
 */
package com.m4399.renvania.controllers.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseHideInputActivity;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.device.ScreenBrightness;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

/**
 * 直播回放
 */

public class LivePlaybackActivity extends BaseHideInputActivity {

    /**
     * Created with the activity so it exists before onCreate, and replaced by the restored
     * instance after re-creation.
     */
    private LivePlaybackFragment mLivePlaybackFragment;

    public LivePlaybackActivity() {
        mLivePlaybackFragment = new LivePlaybackFragment();
    }

    public static void enterActivity(Context context, int id, String videoTitle, String videoPath, String thumb,
                                     String gameName) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Analytics record the caller's class name as the source.
        hashMap.put("source", context.getClass().getSimpleName());
        AnalyticsUtil.trackEventWithParams("playback_open", hashMap);

        Video videoBean = new Video();
        videoBean.setId(id);
        videoBean.setVideoPath(videoPath);
        videoBean.setVideoName(videoTitle);
        videoBean.setPictureURL(thumb);
        Game game = new Game();
        game.setGameName(gameName);
        videoBean.setGame(game);

        Intent intent = new Intent(context, LivePlaybackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", videoBean);
        intent.putExtra("playData", bundle);

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragment decides what back does, so super is not called while the fragment exists.
        if (mLivePlaybackFragment != null) {
            mLivePlaybackFragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenBrightness.keepScreenOn(this);

        setContentView(R.layout.m4399_activity_default);
        if (null == savedInstanceState) {
            setContentFragment(mLivePlaybackFragment);
        } else {
            // After re-creation the fragment manager restores the old fragment. Pointing the field
            // at it sends back and volume calls to the attached instance instead of the one built
            // in the constructor.
            for (Object fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LivePlaybackFragment) {
                    mLivePlaybackFragment = (LivePlaybackFragment) fragment;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Landscape only: each press changes the volume by 5 through the fragment and
                // consumes the key. In portrait the key falls through to the default handling.
                if (DisplayUtils.isLandscape(this)) {
                    mLivePlaybackFragment.adjustVolume(5);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (DisplayUtils.isLandscape(this)) {
                    mLivePlaybackFragment.adjustVolume(-5);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        // Passed to the base class, which uses it to handle the soft keyboard for the danmu input
        // field.
        return new int[]{R.id.et_danmu_create};
    }
}
