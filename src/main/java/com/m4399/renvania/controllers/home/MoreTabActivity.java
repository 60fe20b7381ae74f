/*
 * Shows a full-screen overlay over a blurred copy of the main screen, with three entry buttons
 * (record, local videos, open live) and a close icon. onCreate reads the font-colour flag, wires
 * the views, builds the managers and registers for EventBus. After layout, the entrance animation
 * slides the buttons up with staggered durations and rotates the close icon in. Back, a tap on the
 * root or the close icon all lead to one guarded slide-out, and the end of that animation finishes
 * the activity. Button taps go through TabClickListener, which checks login and live state, or
 * defers to LevelManager callbacks, before opening another screen and finishing.
 */
package com.m4399.renvania.controllers.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.fivehundredpx.android.blur.BlurringView;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.controllers.upload.LocalVideoListActivity;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.LevelManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.UserInfoManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.CircularProgress;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.live.ui.LiveSettingActivity;
import com.renvania.media.recorder.RecorderManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreTabActivity extends BaseActivity {

    private View rootView;
    private View recordView, localView, openLiveView;
    private ImageView closeIcon, localIcon, recordIcon, openLiveIcon;
    private CircularProgress loadingProgress;

    private BlurringView blurView;
    /**
     * Starts from the intent extra, changes on topStyleChanged events, and is applied once the
     * entrance animation ends.
     */
    private boolean changeFontColor;
    /**
     * Set once by closeWithAnimation and never reset, so repeated close requests during the
     * slide-out are ignored.
     */
    private boolean closing = false;

    /**
     * Height of localView in pixels, known only after layout; it stays 0 until the posted runnable
     * in initViews runs.
     */
    private int translationDistance;
    private Animation slideOutAnimation;

    private LevelManager localVideoManager;
    private UserInfoManager playVideoManager;
    private LoginManager loginManager;


    public static void enterActivity(Context from) {
        launch(from, false);
    }

    /**
     * from must be an Activity, since it is cast for overridePendingTransition; passing 0, 0
     * suppresses the system transition so the overlay's own entrance animation is the only motion.
     */
    public static void launch(Context from, boolean changeFontColor) {
        Intent intent = new Intent(from, MoreTabActivity.class);
        intent.putExtra("isChangeFontColor", changeFontColor);

        from.startActivity(intent);
        Activity activity = (Activity) from;
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish call, including the direct finishes after a button opens another
        // screen.
        overridePendingTransition(R.anim.m4399_xml_anim_alpha_in, R.anim.m4399_xml_anim_alpha_out);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same animated, guarded close instead of finishing at once.
        closeWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_more_tab);

        // The flag is read before initViews posts the entrance animation, which applies it at the
        // end.
        readIntent(savedInstanceState, getIntent());
        initViews();
        initManagers();
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Releases the blur view's reference to the main screen's root view.
        blurView.setBlurredView(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        // Only topStyleChanged is handled; its boolean replaces the flag and is applied
        // immediately.
        if (eventMessage.getAction()
                .equals("topStyleChanged")) {
            changeFontColor = eventMessage.isBooleanParam();
            changeImmersionBarFontColor(changeFontColor);
        }
    }

    private void setRootVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private Interpolator createOvershootInterpolator() {
        // The second control point's y of 1.78 is above 1, so the motion passes its target and
        // then settles back.
        return PathInterpolatorCompat.create(0.84f, 1.78f, 0.72f, 1.0f);
    }

    private Interpolator createEaseInOutInterpolator() {
        // Symmetric ease-in-out curve, shared by the slide-out and the close-icon rotations.
        return PathInterpolatorCompat.create(0.3f, 0.0f, 0.7f, 1.0f);
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    private void initSlideOutAnimation() {
        // The end listener hides the root and finishes, so the screen is removed only after the
        // buttons have slid out.
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.m4399_xml_main_button_out_to_bottom);
        slideOutAnimation.setInterpolator(createEaseInOutInterpolator());
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                setRootVisible(false);
                finish();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initViews() {
        setTitle("更多tab相关");

        rootView = findViewById(R.id.root_view);
        recordView = findViewById(R.id.view_record);
        localView = findViewById(R.id.view_local);
        openLiveView = findViewById(R.id.view_open_live);

        loadingProgress = findViewById(R.id.loading_progressBar);
        closeIcon = findViewById(R.id.iv_tabs_more_close);
        localIcon = findViewById(R.id.iv_tabs_local);
        recordIcon = findViewById(R.id.iv_tabs_record);
        openLiveIcon = findViewById(R.id.iv_tabs_open_live);
        blurView = findViewById(R.id.bg_view);

        // One handler type for the close icon and the three buttons, which dispatches on the view
        // id.
        closeIcon.setOnClickListener(new TabClickListener());
        localView.setOnClickListener(new TabClickListener());
        recordView.setOnClickListener(new TabClickListener());
        openLiveView.setOnClickListener(new TabClickListener());

        // Taps on the backdrop outside the buttons close the overlay.
        rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                closeWithAnimation();
            }
        });

        // This local shadows the rootView field, and the blur source is set only when the
        // application provides a main root view.
        View rootView = RenvaNiaApplication.getMainRootView();
        if (rootView != null) {
            blurView.setBlurredView(rootView);
        }

        initSlideOutAnimation();

        // Posted so it runs after layout, when localView's height is known; without it the slide
        // distance would be 0.
        localView.post(new Runnable() {
            @Override
            public void run() {
                translationDistance = localView.getHeight();
                playEntranceAnimation();
            }
        });
    }

    private void closeWithAnimation() {
        if (closing) {
            return;
        }
        closing = true;

        // The same Animation object is started on all three buttons, so they leave together.
        localView.startAnimation(slideOutAnimation);
        recordView.startAnimation(slideOutAnimation);
        openLiveView.startAnimation(slideOutAnimation);
        rotateCloseIconOut();
    }

    private void playEntranceAnimation() {
        setRootVisible(true);

        // Durations of 420, 460 and 500 ms stagger the arrivals, with record first and local last.
        slideInView(recordView, 420);
        slideInView(openLiveView, 460);
        // The listener sits on the longest slide, so the font colour changes only after the last
        // button lands.
        slideInView(localView, 500, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (ActivityUtil.isActivityDestroyed(MoreTabActivity.this)) {
                    return;
                }
                changeImmersionBarFontColor(changeFontColor);
            }
        });

        // The close icon starts 80 ms after the buttons.
        closeIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotateCloseIconIn();
            }
        }, 80L);
    }

    private void rotateCloseIconIn() {
        closeIcon.setVisibility(View.VISIBLE);

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(closeIcon, "alpha", new float[]{0.0f, 1.0f});
        fadeAnimator.setDuration(200);

        // Rotation runs 45 to 135 to 90 degrees over 400 ms, while the fade-in takes 200 ms.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(closeIcon, "rotation", new float[]{45.0f, 135.0f, 90.0f});
        rotateAnimator.setInterpolator(createEaseInOutInterpolator());
        rotateAnimator.setDuration(400);

        fadeAnimator.start();
        rotateAnimator.start();
    }

    private void rotateCloseIconOut() {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(closeIcon, "alpha", new float[]{1.0f, 0.0f});
        fadeAnimator.setDuration(200);

        // Fades out while turning from 0 to -45 degrees over 200 ms, alongside the buttons'
        // slide-out.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(closeIcon, "rotation", new float[]{0.0f, -45.0f});
        rotateAnimator.setInterpolator(createEaseInOutInterpolator());
        rotateAnimator.setDuration(200);

        fadeAnimator.start();
        rotateAnimator.start();
    }

    public class TabClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.view_local:
                    //点击“我本地录播的视频”
                    AnalyticsUtil.trackEvent("main_tabs_more_local_click");
                    // When logged in, the pulse plays and the forbid check starts, and its outcome
                    // is handled by the callback in initManagers; otherwise a login is started and
                    // the overlay stays open.
                    if (LoginManager.isLoggedIn()) {
                        pulseView(localIcon);
                        localVideoManager.checkForbid();
                    } else {
                        loginManager.login2();
                    }
                    break;
                case R.id.view_open_live:
                    //点击开启直播
                    AnalyticsUtil.trackEvent("main_tabs_more_live_click");
                    // Finishes directly after opening the live setup screen, without the slide-out
                    // animation.
                    if (LoginManager.isLoggedIn()) {
                        pulseView(openLiveIcon);
                        LiveSettingActivity.enterActivity(MoreTabActivity.this);
                        MoreTabActivity.this.finish();
                    } else {
                        loginManager.login2();
                    }
                    break;
                case R.id.view_record:
                    // The click is tracked and the pulse plays whatever the outcome, and this
                    // branch has no login check.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("入口位置", "+");
                    AnalyticsUtil.trackEventWithParams("record_entrance_click", map);

                    pulseView(recordIcon);
                    if (LiveManager.getInstance().isLiving()) {
                        ToastUtil.showToast(MoreTabActivity.this, "当前正在直播，无法录制视频");
                        // Returns without finishing, so the overlay stays open beneath the toast.
                        return;
                    }
                    EventBus.getDefault().post(new EventMessage("check_upload_permission"));
                    RecorderManager.enterRecorder(MoreTabActivity.this);
                    MoreTabActivity.this.finish();
                    break;
                case R.id.iv_tabs_more_close:
                    closeWithAnimation();
                    break;
            }
        }
    }

    public void initManagers() {
        // onStart shows the progress spinner, onFailure hides it and closes, and an allowed result
        // opens the local video list; a refusal shows the tips in a dialog with only a confirm
        // button, and the overlay stays open.
        localVideoManager = new LevelManager();
        localVideoManager.setCallback(new LevelManager.ForbidCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFailure() {
                hideLoading();
                finish();
            }

            @Override
            public void onResult(boolean allow, String tips) {
                hideLoading();
                if (allow) {
                    LocalVideoListActivity.enterActivity(MoreTabActivity.this);
                    finish();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(MoreTabActivity.this, tips, "", "知道了");
                    confirmDialog.hideCancelButton();
                    confirmDialog.show();
                }
            }
        });
        playVideoManager = new UserInfoManager();
        // Opens playback only when the manager holds a video.
        playVideoManager.setVideoListener(new UserInfoManager.VideoListener() {
            @Override
            public void onSuccess() {
                Video video = playVideoManager.getVideo();
                if (video != null)
                    PlayVideoActivity.enterActivity(MoreTabActivity.this, video.getId(), video.getVideoName(), video.getVideoPath(),
                            video.getPictureURL(), video.getGame().getGameName());
            }

        });
        // Used by the local and open-live buttons when the user isn't logged in.
        loginManager = new LoginManager(this);
    }

    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void readIntent(Bundle savedInstanceState, Intent intent) {
        // The extra defaults to false when the intent lacks it.
        changeFontColor = intent.getBooleanExtra("isChangeFontColor", false);
    }

    private void openActiveDetail(Active item) {
        ActiveDetailPageActivity.enterActivity(this, item.getId());
    }

    private void pulseView(View view) {
        // Scales both axes from 1 to 1.1 and back to 1 together, over 300 ms.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 1.1f, 1.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 1.1f, 1.0f});

        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(300L);
        animatorSet.start();

    }


    private void slideInView(View view, long duration) {
        // Same slide with no listener attached.
        slideInView(view, duration, null);
    }

    private void slideInView(View view, long duration, Animator.AnimatorListener listener) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
        alphaAnimator.setDuration(200);

        // Starts 1.7 times translationDistance below the resting place, so a 200 px tall localView
        // gives 340 px, and ends at 0.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) (translationDistance * 1.7), 0.0f});
        translateAnimator.setDuration(duration);
        translateAnimator.setInterpolator(createOvershootInterpolator());
        // The listener goes on the translation and not on the 200 ms fade, so it fires when the
        // slide ends.
        if (listener != null) {
            translateAnimator.addListener(listener);
        }

        alphaAnimator.start();
        translateAnimator.start();
    }
}
