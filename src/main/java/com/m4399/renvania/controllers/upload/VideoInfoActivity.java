/*
 * Hosts one VideoInfoFragment and offers static starters that pack video, republish or activity
 * data into Intent extras. onCreate sets the layout, installs the fragment and initializes the
 * upload SDK. While a TouchEventListener is set, every touch event goes only to it, and normal
 * dispatch is skipped until clearTouchListener runs. Back presses and new intents are forwarded to
 * the same fragment instance.
 */
package com.m4399.renvania.controllers.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.VideoUploadUtil;

public class VideoInfoActivity extends BaseActivity {

    /**
     * The fragment is created along with the activity and never reassigned here, so onCreate,
     * onBackPressed and onNewIntent all work on the same instance.
     */
    private VideoInfoFragment contentFragment = new VideoInfoFragment();
    private TouchEventListener touchListener;

    /**
     * The value onTouch returns becomes the return value of dispatchTouchEvent, that is, whether
     * the event counts as consumed.
     */
    public interface TouchEventListener {
        boolean onTouch(MotionEvent ev);
    }

    /**
     * Delegates with channel "renvania". The interval argument is stored under "videoSize".
     */
    public static void enterVideoInfo(Context context, int duration, String contentType, String pathContent, long recordDate, long interval) {
        startVideoInfo(context, duration, contentType, pathContent, recordDate, interval, "renvania");
    }

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, VideoInfoActivity.class);
        context.startActivity(intent);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While a listener is set, super.dispatchTouchEvent is not called, so no view in the
        // window receives the event unless the listener passes it on.
        if (touchListener != null) {
            return touchListener.onTouch(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }


    /**
     * Puts normal touch dispatch back in place for later events.
     */
    public void clearTouchListener() {
        touchListener = null;
    }


    /**
     * super is never called, so back does not finish the activity here; the fragment's
     * handleBackPressed handles it.
     */
    @Override
    public void onBackPressed() {
        if (contentFragment != null) {
            contentFragment.handleBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(contentFragment);
        // Runs on every onCreate, recreation included, and is given the application context rather
        // than the activity.
        VideoUploadUtil.initUploadSdk(getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When an existing instance receives a new intent, the fragment is reset to the frame
        // cover instead of being rebuilt. getIntent is not updated here.
        super.onNewIntent(intent);
        if (contentFragment != null) {
            contentFragment.resetToFrameCover();
        }
    }

    public static void startVideoInfo(Context context, int duration, String contentType, String pathContent, long recordDate, long coverPath, String channel) {
        // Extra keys follow the parameter order, not the parameter names. The int is stored under
        // "videoId", contentType under "videoName", pathContent under "videoPath", recordDate
        // under "duration" and coverPath under "videoSize".
        Intent intent = new Intent(context, VideoInfoActivity.class);
        intent.putExtra("videoId", duration);
        intent.putExtra("videoName", contentType);
        intent.putExtra("videoPath", pathContent);
        intent.putExtra("duration", recordDate);
        intent.putExtra("videoSize", coverPath);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    public static void startVideoInfoWithActive(Context context, int duration, String contentType, String pathContent, long recordDate, long coverPath, String channel, Bundle active) {
        // Same extras as startVideoInfo, plus the activity Bundle under "active".
        Intent intent = new Intent(context, VideoInfoActivity.class);
        intent.putExtra("videoId", duration);
        intent.putExtra("videoName", contentType);
        intent.putExtra("videoPath", pathContent);
        intent.putExtra("duration", recordDate);
        intent.putExtra("videoSize", coverPath);
        intent.putExtra("channel", channel);
        intent.putExtra("active", active);

        context.startActivity(intent);
    }

    public static void startRepublish(Context context, String coverUrl, String coverLogoUrl, String channel, String title, String desc,
                                      int gameId, String gameName, int gameType, int tabId, int videoOrigin, String videoLogo, int activeId, String activeTitle,
                                      String videoUrl, String cgoverRotateUrl) {
        // Republishing from URLs sets "isRepublish" and stores no "videoId". coverUrl goes under
        // "videoName", coverLogoUrl under "videoPath", tabId under "tabType", videoOrigin under
        // "source", videoLogo under "sourceRemark", videoUrl under "coverPic" and cgoverRotateUrl
        // under "coverOriPic".
        Intent intent = new Intent(context, VideoInfoActivity.class);
        intent.putExtra("isRepublish", true);
        intent.putExtra("videoName", coverUrl);
        intent.putExtra("videoPath", coverLogoUrl);
        intent.putExtra("channel", channel);
        intent.putExtra("title", title);
        intent.putExtra("description", desc);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameName", gameName);
        intent.putExtra("gameType", gameType);
        intent.putExtra("tabType", tabId);
        intent.putExtra("source", videoOrigin);
        intent.putExtra("sourceRemark", videoLogo);
        intent.putExtra("activeId", activeId);
        intent.putExtra("activeTitle", activeTitle);
        intent.putExtra("coverPic", videoUrl);
        intent.putExtra("coverOriPic", cgoverRotateUrl);
        context.startActivity(intent);
    }

    public static void startRepublishWithId(Context context, int videoId, String newCoverPath, String title, String desc,
                                            int gameId, String gameName, int gameType, int tabId, int videoOrigin, String videoLogo, int activeId, String activeTitle) {
        // Republishing by id stores the int videoId and puts newCoverPath under "videoLogo". It
        // sends no channel, video path or cover URLs, but uses the same title, game, tab, source
        // and activity keys as startRepublish.
        Intent intent = new Intent(context, VideoInfoActivity.class);
        intent.putExtra("isRepublish", true);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videoLogo", newCoverPath);
        intent.putExtra("title", title);
        intent.putExtra("description", desc);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameName", gameName);
        intent.putExtra("gameType", gameType);
        intent.putExtra("tabType", tabId);
        intent.putExtra("source", videoOrigin);
        intent.putExtra("sourceRemark", videoLogo);
        intent.putExtra("activeId", activeId);
        intent.putExtra("activeTitle", activeTitle);
        context.startActivity(intent);
    }

    /**
     * Replaces any earlier listener, so only one listener receives touches at a time.
     */
    public void setTouchListener(TouchEventListener touchListener) {
        this.touchListener = touchListener;
    }
}
