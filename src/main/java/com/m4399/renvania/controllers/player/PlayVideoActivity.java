/*
 * Opens the on-demand video player. The static enterActivity overloads build a Video and a Game
 * from plain values, bundle them under "playData" with a comment flag and a player type, and start
 * this activity, which hosts a PlayVideoFragment. Back presses and, in landscape, the volume keys
 * are routed to that fragment, so the field must point at the fragment actually attached.
 */
package com.m4399.renvania.controllers.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseHideInputActivity;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.device.ScreenBrightness;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

public class PlayVideoActivity extends BaseHideInputActivity {
    private static final String TAG = "PlayVideoActivity";
    private PlayVideoFragment mPlayVideoFragment;
    /**
     * Values for the playerType extra; the shorter enterActivity overloads pass
     * TYPE_PLAYER_DEFAULT.
     */
    public static final String TYPE_PLAYER_DEFAULT = "default";
    public static final String TYPE_PLAYER_DYNAMIC = "dynamic";
    public static final String TYPE_PLAYER_SHARED = "shared";

    /**
     * The fragment is created with the activity, so onBackPressed and onKeyDown never see a null
     * field; onCreate swaps in the restored fragment after recreation.
     */
    public PlayVideoActivity() {
        mPlayVideoFragment = new PlayVideoFragment();
    }

    /**
     * Shortest overload: it passes isComment false and, through the next overload, the default
     * player type.
     */
    public static void enterActivity(Context context, int videoId, String videoName, String videoPath,
                                     String imgUrl, String gameName) {
        enterActivity(context, videoId, videoName, videoPath, imgUrl, gameName, false);
    }

    @Override
    protected void logContentView() {
        StatLogger.onPageStart(this, "视频点播页", "player");
    }

    /**
     * The field is set in the constructor and only ever reassigned to a found PlayVideoFragment,
     * so back presses always go to handleBackPressed and the super call is not reached.
     */
    @Override
    public void onBackPressed() {
        if (mPlayVideoFragment != null) {
            mPlayVideoFragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenBrightness.keepScreenOn(this);
        setContentView(R.layout.m4399_activity_default);
        if (savedInstanceState == null) {
            setContentFragment(mPlayVideoFragment);
        } else {
            // After recreation the fragment manager restores its own PlayVideoFragment, and the
            // one made by the constructor is never attached, so the field is pointed at the
            // restored one. If several match, the last one wins.
            for (Object fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PlayVideoFragment) {
                    mPlayVideoFragment = (PlayVideoFragment) fragment;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape each volume key is consumed and turned into setVideoPosition with 5 or -5.
        // In portrait it falls through to super, which gives the default key handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (DisplayUtils.isLandscape(this)) {
                    mPlayVideoFragment.setVideoPosition(5);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (DisplayUtils.isLandscape(this)) {
                    mPlayVideoFragment.setVideoPosition(-5);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void enterActivity(Context context, int videoId, String videoName, String videoPath,
                                     String imgUrl, String gameName, boolean isComment) {
        enterActivity(context, videoId, videoName, videoPath, imgUrl, gameName, isComment, TYPE_PLAYER_DEFAULT);
    }

    public static void enterActivity(Context context, int videoId, String videoName, String videoPath,
                                     String imgUrl, String gameName, boolean isComment, String playerType) {
        // Each launch logs playvideo_open with the calling context's class name.
        HashMap<String, String> map = new HashMap<>();
        map.put("来源", context.getClass().getName());
        AnalyticsUtil.trackEventWithParams("playvideo_open", map);

        Video video = new Video();
        video.setId(videoId);
        video.setVideoName(videoName);
        video.setVideoPath(videoPath);
        video.setPictureURL(imgUrl);
        // The Game carries only a name; the Video gets id, name, path and picture URL from the
        // arguments.
        Game game = new Game();
        game.setGameName(gameName);
        video.setGame(game);

        Intent intent = new Intent(context, PlayVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", video);
        bundle.putBoolean("isComment", isComment);
        bundle.putString("playerType", playerType);
        intent.putExtra("playData", bundle);
        context.startActivity(intent);
    }

    /**
     * The danmu input is the only field id this activity supplies for soft-keyboard hiding.
     */
    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_danmu_create};
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}
