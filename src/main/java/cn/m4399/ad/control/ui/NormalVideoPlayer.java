/*
 * Plays a rewarded video ad in a fragment and reports its progress to the RewardCallback
 * registered with the SDK. onCreateView checks SDK initialization and the "ad_material" and
 * "ad_archetype" arguments, then inflates the ad view through the material. It then builds the
 * countdown and preview frame and starts a preloaded or new MPlayer. Player callbacks drive the
 * countdown and fire the impression and reward events, each guarded by a flag so it fires once.
 * Close and back go through shouldConfirmQuit, which may open a quit dialog that pauses playback.
 * Destroy releases the player, the countdown, the dialog and the SDK listener.
 */
package cn.m4399.ad.control.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.RewardCallback;
import ad.sdk.AdSdkManager;
import app.ad.view.layout.RewardedVideoAdView;
import app.ui.size.ScreenMinMaxSize;
import cn.m4399.be.control.ui.BackPressHandler;
import cn.m4399.be.model.material.VideoMaterial;
import cn.m4399.be.model.material.VideoPreloader;
import cn.m4399.support.ActivityUtils;
import cn.m4399.support.AppContext;
import logging.core.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.transition.EasyTransition;
import cn.m4399.support.transition.EasyTransitionOptions;
import cn.m4399.support.videoplay.MPlayer;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.support.videoplay.MPlayerListener;
import cn.m4399.support.videoplay.SurfaceDisplay;
import cn.m4399.support.videoplay.VideoFrames;
import cn.m4399.support.videoplay.VideoPlayer;

public class NormalVideoPlayer extends Fragment
        implements View.OnClickListener, BackPressHandler,
        MPlayerListener {

    private VideoMaterial material;
    View rootView;
    private BeArchetype archetype;

    /**
     * Set by onVideoPlayStart so the impression events and onShow fire only once per fragment.
     */
    private boolean impressed;
    /**
     * Set by onVideoPlayCompleted; it guards the reward, is passed to onClose and keeps onResume
     * from restarting playback.
     */
    private boolean completed;

    private SurfaceView videoSurface;
    private ProgressBar loadIndicator;
    private MPlayer player;
    private VolumeController volumeController;
    private CountdownTimer countdown;

    /**
     * The quit dialog, or null before one is shown and after dismissQuitDialog.
     */
    Dialog mDialog;

    /**
     * Timer to show the time left on player screen.
     */
    class CountdownTimer {

        TextView timerView;
        Handler mHandler;
        int secondsLeft;

        /**
         * A single shared instance, so removeCallbacks can take the pending tick back out of the
         * handler queue.
         */
        final Runnable mRunnable = new CountdownTickRunnable(this);

        CountdownTimer(TextView timerView, int millisInFuture) {
            mHandler = new Handler(Looper.getMainLooper());
            this.timerView = timerView;
            // Whole seconds, truncated, e.g. 15500 ms gives 15.
            this.secondsLeft = millisInFuture / 1000;
        }

        private String format(int sec) {
            return AppContext.getContext().getString(R.string.m4399ad_fmt_video_duration, sec);
        }

        void showTimer() {
            timerView.setVisibility(View.VISIBLE);
            timerView.setText(format(secondsLeft));
        }

        void removeCallbacks() {
            mHandler.removeCallbacks(mRunnable);
            // The null token clears every pending callback and message on this handler, including
            // a posted CountdownFinishRunnable.
            mHandler.removeCallbacksAndMessages(null);
        }

        void onVideoPlayCompleted() {
            // The display jumps to 0 and a CountdownFinishRunnable is posted one second later.
            secondsLeft = 0;
            timerView.setText(format(secondsLeft));

            mHandler.postDelayed(new CountdownFinishRunnable(this), 1000);
        }

        /**
         * Finishes the timer and then runs the fragment's completion handling, which dismisses the
         * quit dialog and grants the reward if it was not granted yet.
         */
        void completeTimer() {
            onVideoPlayCompleted();
            NormalVideoPlayer.this.onVideoPlayCompleted();
        }

        boolean hasTimeLeft() {
            return secondsLeft > 0;
        }

        /**
         * Pending ticks are cleared first so a resume never queues a second tick; the new tick
         * then runs at once.
         */
        void onResume() {
            removeCallbacks();
            mHandler.post(mRunnable);
        }

        void onPause() {
            removeCallbacks();
        }

        /**
         * Shows the current seconds and schedules the first tick one second later.
         */
        void onStart() {
            removeCallbacks();
            showTimer();
            mHandler.postDelayed(mRunnable, 1000);
        }

        /**
         * The handler and view are nulled, so no other timer method may run after this.
         */
        void onDestroy() {
            removeCallbacks();
            mHandler = null;
            timerView = null;
        }
    }

    /**
     * Control audio volume and does some initializations.
     */
    class VolumeController {

        final AudioManager audioManager;
        float mMaxVolume;

        /**
         * Needs both videoSurface and player, so startPlayer builds it only after the player
         * exists.
         */
        VolumeController() {
            audioManager = ((AudioManager)
                    AppContext.getContext().getSystemService(Context.AUDIO_SERVICE));

            initVolume();
            bindKeyListener();
        }

        private void initVolume() {
            if (audioManager == null) {
                // Without an AudioManager the volume setup is skipped and mMaxVolume stays 0.
                return;
            }

            mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // A system stream volume of 0 forces the music stream to 0; otherwise the current
            // music volume is written back. Flag 0 shows no volume UI.
            boolean bRingerModeOff = audioManager
                    .getStreamVolume(AudioManager.STREAM_SYSTEM) == 0;

            Logger.debug("*****************: %s, %s, %s",
                    bRingerModeOff, mMaxVolume, currentVolume);

            // Mute the music stream if the system volume is off.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    bRingerModeOff ? 0 : currentVolume,
                    0);
        }

        void setSoundEnabled(boolean enabled) {
            if (enabled) {
                float currentVolume =
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Player volume is the stream's share of its maximum, e.g. 6 of 15 gives 0.4 on
                // both channels.
                float fraction = currentVolume / mMaxVolume;
                player.setVolume(fraction, fraction);
            } else {
                player.setVolume(0, 0);
            }
        }

        void bindKeyListener() {
            // Bind key for videoSurface to receive the key event.
            videoSurface.setOnKeyListener(new VolumeKeyListener(this));
        }
    }

    /**
     * Confirmation is needed only when the archetype's close mode is not immediate and the
     * countdown still has seconds left.
     */
    private boolean shouldConfirmQuit() {
        return !archetype.getAdCloseMode().immediateClosable() &&
                countdown.hasTimeLeft();
    }

    private void showQuitDialog() {
        // No dialog is built when the host activity is not alive.
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        final View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.m4399be_dialog_quit_video_alert, null);

        int width = getActivity().getResources()
                .getDimensionPixelOffset(R.dimen.m4399ad_video_dialog_width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(width, height);

        mDialog = new Dialog(getActivity(), R.style.m4399ad_Dialog_Alert);
        mDialog.setContentView(view, lps);
        mDialog.show();

        // After the dialog appears the fragment's own onPause stops the player and countdown;
        // onResume keeps them stopped while the dialog is showing.
        mDialog.setOnCancelListener(new QuitDialogCancelListener(this));

        // Pause player playing.
        onPause();

        // Set listeners for dialogs buttons.
        view.findViewById(R.id.m4399be_id_alert_sure)
                .setOnClickListener(new QuitDialogSureListener(this));
        view.findViewById(R.id.m4399be_id_alert_cancel)
                .setOnClickListener(new QuitDialogCancelClickListener(this));
    }


    private void initLoadIndicator() {
        loadIndicator = rootView.findViewById(R.id.m4399be_psb_video_load_indicator);

        // Before Lollipop the indeterminate spinner drawable is tinted white with SRC_IN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadIndicator.getIndeterminateDrawable()
                    .setColorFilter(ResourceUtils.getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // Load preview frame meanwhile.
        showPreviewFrame();
    }

    private boolean isSdkInited() {
        return AdSdkManager.getInstance().isInitialized();
    }

    private void delayHidePreview() {
        // Hides the preview frame 500 ms after playback starts, through HidePreviewRunnable.
        rootView.postDelayed(new HidePreviewRunnable(this), 500);
    }

    private void initTimer() {
        TextView timerView = rootView.findViewById(R.id.m4399be_id_tv_video_timer);
        // The material's duration is treated as milliseconds by CountdownTimer.
        countdown = new CountdownTimer(timerView, material.getDuration());
    }

    /**
     * Returns false when arguments are missing, a value fails its cast, or either value is null.
     */
    private boolean loadArguments() {
        if (getArguments() == null) {
            return false;
        }

        try {
            material = (VideoMaterial) getArguments().getSerializable(
                    "ad_material");
            archetype = (BeArchetype) getArguments().getSerializable(
                    "ad_archetype");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Retrieve data from intent failed: %s", e.getMessage());
            return false;
        }
        if (material == null || archetype == null) {
            return false;
        }

        return true;
    }

    private boolean isQuitDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private void showPreviewFrame() {
        // The preview appears only when VideoFrames has a frame for this URL; otherwise the view
        // is left unchanged.
        Bitmap bitmap = VideoFrames.getFrame(material.getVideoUrl());
        if (bitmap != null) {
            ImageView ivPreview = rootView.findViewById(R.id.m4399be_id_video_preview);
            ivPreview.setImageBitmap(bitmap);
            ivPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Non-closable material consumes back and does nothing. Closable material either reports
        // onClose and returns false, or opens the quit dialog and returns true.
        if (material.isClosable()) {
            if (!shouldConfirmQuit()) {
                getAdListener().onClose(completed);
                return false;
            }
            showQuitDialog();
        }
        return true;
    }

    /**
     * Clear the ad listener held by the SDK context.
     */
    private void clearAdListener() {
        AdSdkManager.getInstance().setListener(null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Check sdk init status.
        if (!isSdkInited()) {
            // Each failed check reports an error and closes the ad, then returns the superclass
            // view, which is null for a plain Fragment.
            getAdListener().onError(getString(R.string.m4399ad_error_context_not_inited));
            dismissAd();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Check arguments for open player.
        if (!loadArguments()) {
            getAdListener().onError(getString(R.string.m4399ad_error_video_data));
            dismissAd();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // Load rootView by material.inflate().
        rootView = material.inflate(this, new RewardedVideoAdView(),
                new ScreenMinMaxSize(AdSdkManager.getInstance().getAvailableWidth()),
                archetype);
        // Initiate base components.
        videoSurface = rootView.findViewById(R.id.m4399be_id_view_be_content);
        // These steps follow the inflate because the timer, the indicator and the player all look
        // up views in rootView or use videoSurface.
        initTimer();
        initLoadIndicator();

        // Try to play the video.
        try {
            startPlayer();
        } catch (MPlayerException e) {
            // Show error tips.
            e.printStackTrace();
            Logger.error("Play video error: %s", e.getMessage());
            // A play failure only shows a toast; the view is still returned.
            Toast.makeText(AppContext.getContext(), R.string.m4399ad_error_play_video, Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The countdown is built in onCreateView before the player starts, so it exists whenever
        // player does.
        if (player != null) {
            player.release();
            countdown.onDestroy();
        }

        // Release dialog.
        dismissQuitDialog();

        // Clear the listener reference held by the SDK.
        clearAdListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player == null) {
            return;
        }

        player.pause();
        countdown.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player == null) {
            return;
        }

        // Playback stays paused after completion and while the quit dialog is open.
        if (completed || isQuitDialogShowing()) {
            return;
        }

        player.resume();
        // The countdown resumes only once the player is prepared; before that, onStarted starts
        // it.
        if (player.isPrepared()) {
            countdown.onResume();
        }
    }

    /**
     * Notify the listener of dismissal and finish the activity.
     */
    final void dismissAd() {
        // Do notify listeners before dismiss it.
        getAdListener().onClose(completed);
        // onClose goes out before the listener is cleared, because afterwards getAdListener would
        // return a fresh RewardCallback.
        clearAdListener();

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Without a registered listener a fresh RewardCallback absorbs the calls. A registered
     * listener of another AdCallback type fails the cast.
     */
    private RewardCallback getAdListener() {
        AdCallback callback = AdSdkManager.getInstance().getListener();
        return callback == null ?
                new RewardCallback() :
                (RewardCallback) callback;
    }

    private void dismissQuitDialog() {
        if (isQuitDialogShowing()) {
            mDialog.dismiss();
        }
        // Reset to null even when the dialog was not showing.
        mDialog = null;
    }

    private void startPlayer() throws MPlayerException {
        String videoUrl = material.getVideoUrl();
        // take returns a preloaded player for this URL or null; on both paths the display is bound
        // to videoSurface.
        MPlayer player = VideoPreloader.take(videoUrl);
        Logger.debug("Use preload video? : %s, %s", videoUrl, player != null);

        if (player != null) {
            this.player = player;
            this.player.setDisplay(new SurfaceDisplay(videoSurface));
        } else {
            // Launching video...
            this.player = new MPlayer();
            this.player.setDataSource(videoUrl);
            this.player.setDisplay(new SurfaceDisplay(videoSurface));
        }

        this.player.setListener(this);
        // Looping is off, so a finished video ends instead of restarting.
        this.player.setLooping(false);
        this.player.start();

        // Built last because it reads the player and binds a key listener on videoSurface.
        volumeController = new VolumeController();
    }

    private void toggleSound() {
        CheckBox checkBox = rootView.findViewById(R.id.m4399be_id_check_sound_control);
        // The checkbox is flipped in code and its new state applied; without a VolumeController
        // only the box changes.
        checkBox.setChecked(!checkBox.isChecked());
        if (volumeController != null) {
            volumeController.setSoundEnabled(checkBox.isChecked());
        }
    }

    private void onVideoPlayCompleted() {
        // Release dialog.
        dismissQuitDialog();

        // The guard makes event 21 and onReward fire once, even though onCompleted reaches this
        // method twice.
        if (!completed) {
            completed = true;

            material.onAdEvent(21);
            getAdListener().onReward();
        }
    }

    private void onVideoPlayStart() {
        // Notify ad impression if player has worked.
        if (!impressed) {
            // The guard makes events 1 and 20 and onShow fire once, even if the player reports a
            // start again.
            impressed = true;

            material.onAdEvent(1);
            material.onAdEvent(20);
            getAdListener().onShow();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close uses the same rule as back: it either asks for confirmation or dismisses at once.
        if (id == R.id.m4399be_id_view_close_ad) {
            if (shouldConfirmQuit()) {
                showQuitDialog();
            } else {
                dismissAd();
            }
        } else if (id == R.id.m4399be_id_btn_be_action) {
            material.onAdAction(getActivity());
            material.onAdEvent(2);
            getAdListener().onClick();
        } else if (id == R.id.m4399be_id_be_action_container_shared) {
            // The shared container records the click first, then chooses between the details page
            // and the plain ad action.
            material.onAdEvent(2);
            getAdListener().onClick();

            // Details open only for APK actions with isImpressDetails; the original serialized
            // "ad_material" is passed on, which is the extra key AndroidGameDetails reads.
            if (getArguments() != null
                    && material.getAdAction().isApkType() && material.isImpressDetails()) {
                // Show details.
                Intent intent = new Intent(getActivity(), AndroidGameDetails.class);
                intent.putExtra("ad_material",
                        getArguments().getSerializable("ad_material"));

                // Start details with shared element transition.
                EasyTransition.startActivity(intent, EasyTransitionOptions.makeTransitionOptions(getActivity(),
                        rootView.findViewById(R.id.m4399be_id_be_action_container_shared)));
            } else {
                // Handle the url for browser or others.
                material.onAdAction(getActivity());
            }
        } else if (id == R.id.m4399be_id_fl_sound_control_container) {
            toggleSound();
        }
    }

    @Override
    public void onStarted(VideoPlayer videoPlayer) {
        delayHidePreview();

        // Start play video.
        loadIndicator.setVisibility(View.GONE);
        // 0x00000000 is fully transparent, so the surface background no longer covers the video.
        videoSurface.setBackgroundColor(0x00000000);

        // Start countdown...
        countdown.onStart();

        onVideoPlayStart();
    }

    @Override
    public void onCompleted(VideoPlayer cnmVideoPlayer) {
        // Completion counts only when the player is prepared. completeTimer already runs
        // onVideoPlayCompleted, so the second call only dismisses the dialog again, and the
        // preview frame is then shown again.
        if (player.isPrepared()) {
            countdown.completeTimer();
            onVideoPlayCompleted();
            showPreviewFrame();
        }
    }

    @Override
    public void onPaused(VideoPlayer videoPlayer) {
        // A player pause also stops the countdown ticks.
        countdown.onPause();
    }
}
