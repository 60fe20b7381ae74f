/*
 * Plays a rewarded video ad inside a fragment, reads its material and archetype from the fragment
 * arguments, and reports show, click, reward and close back through the SDK's registered listener.
 * Playback reuses a preloaded player when one exists for the URL, and player callbacks drive an
 * on-screen countdown. The countdown and player completion both lead to the one-time reward step,
 * which also reveals the close button. Lifecycle methods pause and resume the player and timer
 * together, and a quit dialog pauses both until it is cancelled or confirmed.
 */
package cn.m4399.be.control.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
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
import ad.sdk.AdSdkManager;
import app.ui.size.ScreenMinMaxSize;
import app.ad.view.layout.RewardedVideoAdView;
import cn.m4399.ad.control.ui.AndroidGameDetails;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.RewardCallback;
import cn.m4399.be.model.material.VideoMaterial;
import cn.m4399.be.model.material.VideoPreloader;
import cn.m4399.support.AppContext;
import logging.core.Logger;
import cn.m4399.support.NetworkUtils;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.transition.EasyTransitionOptions;
import cn.m4399.support.transition.EasyTransition;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.be.support.videoplay.PlaybackEvent;
import cn.m4399.be.support.videoplay.PlayerListener;
import cn.m4399.support.videoplay.SurfaceDisplay;
import cn.m4399.support.videoplay.VideoFrames;
import cn.m4399.be.support.videoplay.VideoPlayer2;

/**
 * Show video ad.
 */
public class VideoAdFragment extends Fragment implements PlayerListener,
        View.OnClickListener,
        BackPressHandler {
    // The layout to show.
    private View rootView;
    // The state controller of ui component.
    private VideoMaterial material;
    private BeArchetype archetype;
    // Core components.
    private VideoPlayer2 player;
    private SurfaceView surfaceView;
    private CountdownTimer timer;
    private VolumeController volumeController;
    // Extra components.
    private Dialog dialog;
    private ProgressBar loadIndicator;
    // States.
    private boolean started;
    /**
     * Set once by onAdClosed; it keeps the reward from firing twice and is passed to onClose so
     * the listener learns whether the reward step was reached.
     */
    private boolean closed;

    /**
     * read data from intent.
     *
     * @return if success
     */
    private boolean readArguments() {
        // Without arguments there is nothing to play, so onCreateView reports a video-data error
        // and exits.
        if (getArguments() == null) {
            return false;
        }

        // A wrong type under either key throws ClassCastException, which is caught here and turned
        // into a false result.
        try {
            material = (VideoMaterial) getArguments().getSerializable("be_material");
            archetype = (BeArchetype) getArguments().getSerializable("be_archetype");

            return !(material == null || archetype == null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Retrieve data from intent failed: %s", e.getMessage());
        }
        return false;
    }

    private void initTimer() {
        TextView timerView = rootView.findViewById(R.id.m4399be_id_tv_video_timer);
        // The material duration is in milliseconds and the timer keeps whole seconds, so 15500
        // becomes 15.
        timer = new CountdownTimer(timerView, material.getDuration());
    }

    private void initLoadIndicator() {
        loadIndicator = rootView.findViewById(R.id.m4399be_psb_video_load_indicator);

        // Set style
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the indeterminate spinner cannot be tinted from the theme, so its
            // drawable gets a white color filter instead.
            Drawable drawable = loadIndicator.getIndeterminateDrawable();
            drawable.setColorFilter(ResourceUtils.getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // Show preview.
        showPreviewImage();
    }

    /**
     * Start playback.
     */
    private void startPlayback() throws MPlayerException {
        String src = material.getVideoUrl();

        // A preloaded player already holds the data source, so only the display has to be bound to
        // this fragment's surface.
        VideoPlayer2 preloaded = VideoPreloader.take(src);
        Logger.debug("Use preload video? : %s, %s", src, preloaded != null);
        if (preloaded != null) {
            player = preloaded;

            SurfaceDisplay target = new SurfaceDisplay(surfaceView);
            player.setDisplay(target);
        } else {
            // No preloaded data.
            player = new VideoPlayer2();
            player.setDataSource(src);

            SurfaceDisplay target = new SurfaceDisplay(surfaceView);
            player.setDisplay(target);
        }

        // Bind new callback to player.
        player.setPlayerListener(this);
        player.setScaleEnabled(false);
        // Start to play!
        player.start();

        // This is created after start, so the music stream adjustment and the volume key handling
        // only apply once playback has been requested; before that toggleSound does nothing.
        volumeController = new VolumeController();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On either failure the activity is finished and the base view is returned, leaving player
        // null; onPause, onResume and onDestroy check player for this reason.
        if (!isInited()) {
            getAdApi().onError(getString(R.string.m4399be_error_context_not_inited));
            exitPage();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        if (!readArguments()) {
            getAdApi().onError(getString(R.string.m4399be_error_video_data));
            exitPage();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        rootView = material.inflate(this, new RewardedVideoAdView(), new ScreenMinMaxSize(AdSdkManager.getInstance().getAvailableWidth()), archetype);
        surfaceView = rootView.findViewById(R.id.m4399be_id_view_be_content);

        initTimer();
        initLoadIndicator();

        // A playback failure only shows a toast, and the page stays open with its preview and
        // spinner.
        try {
            startPlayback();
        } catch (MPlayerException e) {
            e.printStackTrace();
            Logger.error("Play video error: %s", e.getMessage());
            Toast.makeText(AppContext.get(), R.string.m4399be_error_play_video, Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Timer release is tied to the player check because both are only set up once the view has
        // been built.
        if (player != null) {
            player.release();
            timer.release();
        }

        dismissDialog();
        clearAdListener();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            player.pause();
            timer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When a quit dialog is open, resuming is skipped so the video stays paused behind it. The
        // timer starts only once the player is prepared; before that onPlayStarted starts it.
        if (player != null && !closed && !isDialogShowing()) {
            player.resume();
            if (player.isPrepared()) {
                timer.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m4399be_id_view_close_ad) {
            // canCloseNow is true when the close mode is not immediate and seconds remain, so the
            // user is asked to confirm; otherwise the page exits at once.
            if (canCloseNow()) {
                showQuitDialog();
            } else {
                exitPage();
            }
        } else if (id == R.id.m4399be_id_btn_be_action) {
            material.onAdAction(getActivity());

            material.onAdEvent(2);
            getAdApi().onClick();
        } else if (id == R.id.m4399be_id_be_action_container_shared) {
            material.onAdEvent(2);
            getAdApi().onClick();

            // For APK actions that have a details page, the details activity opens with a
            // shared-element transition and returns early, so onAdAction is skipped on this path.
            if (getArguments() != null
                    && material.getAdAction().isApkType()
                    && material.isImpressDetails()) {
                Intent intent = new Intent(getActivity(), AndroidGameDetails.class);
                intent.putExtra("ad_material", getArguments().getSerializable("be_material"));
                EasyTransition.startActivity(intent,
                                   EasyTransitionOptions.makeTransitionOptions(getActivity(), rootView.findViewById(R.id.m4399be_id_be_action_container_shared)));
                return;
            }

            material.onAdAction(getActivity());
        } else if (id == R.id.m4399be_id_fl_sound_control_container) {
            toggleSound();
        }
    }

    @Override
    public boolean onBackPressed() {
        // A non-closable ad consumes the back press and does nothing. A closable one either asks
        // for confirmation or reports the close and returns false so the host handles the back
        // press.
        if (material.isClosable()) {
            if (canCloseNow()) {
                showQuitDialog();
            } else {
                getAdApi().onClose(closed);
                return false;
            }
        }

        return true;
    }

    // Toggle in-progress sound
    private void toggleSound() {
        if (volumeController == null) {
            return;
        }
        // The click arrives on the container, so the checkbox is flipped by hand and its new state
        // decides the sound.
        CheckBox v = rootView.findViewById(R.id.m4399be_id_check_sound_control);
        v.setChecked(!v.isChecked());

        volumeController.setSoundEnabled(v.isChecked());
    }

    private void showQuitDialog() {
        // With no network the method returns without a dialog, so a close tap in that state does
        // nothing.
        if (!NetworkUtils.isAvailable(getActivity())) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View containerView = inflater.inflate(R.layout.m4399be_dialog_quit_video_alert, null);
        int width = getActivity().getResources().getDimensionPixelOffset(R.dimen.m4399be_video_dialog_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);

        dialog = new Dialog(getActivity(), R.style.m4399be_Dialog_Alert);
        dialog.setContentView(containerView, lp);
        dialog.show();

        // Cancelling the dialog through back or an outside touch resumes playback, just like the
        // cancel button does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onResume();
            }
        });

        // onPause is called after show(), so the player and timer stop while the dialog is up.
        onPause();

        containerView.findViewById(R.id.m4399be_id_alert_sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitPage();
                    }
                });
        // Cancel to close dialog.
        containerView.findViewById(R.id.m4399be_id_alert_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The dialog is dismissed first, so isDialogShowing is false and onResume
                        // actually resumes the player.
                        onResume();
                    }
                });
    }

    @Override
    public void onPlayCompleted(PlaybackEvent event) {
        // Completion counts only for a prepared player. The timer is zeroed, the reward step runs
        // even if seconds were left, and the first video frame is shown again.
        if (player.isPrepared()) {
            // Stop the timer.
            timer.reset();
            onAdClosed();
            // Show the preview image
            showPreviewImage();
        }
    }

    @Override
    public void onPlayStarted(PlaybackEvent event) {
        // Remove loading views.
        hidePreview();
        loadIndicator.setVisibility(View.GONE);
        // The surface background is made fully transparent so the video frames show through.
        surfaceView.setBackgroundColor(0x00);

        // Start ticking.
        timer.resume();
        onAdStarted();
    }

    @Override
    public void onPlayInterrupted(PlaybackEvent event) {
        timer.pause();
    }

    // Notify the high-level(outside) this operation.
    private void onAdClosed() {
        // Any open quit dialog is closed, since the ad can no longer be quit before the reward
        // once this runs.
        dismissDialog();

        if (!closed) {
            closed = true;
            rootView.findViewById(R.id.m4399be_id_view_close_ad).setVisibility(View.VISIBLE);

            material.onAdEvent(21);
            getAdApi().onReward();
        }
    }

    // Notify the high-level(outside) this operation.
    private void onAdStarted() {
        // Player start events can repeat after a pause or resume, so the flag makes the impression
        // events and onShow fire once only.
        if (!started) {
            started = true;

            material.onAdEvent(1);
            material.onAdEvent(20);

            getAdApi().onShow();
        }
    }

    private void showPreviewImage() {
        // When no frame is available for the URL, the preview view is left as it is.
        Bitmap bitmap = VideoFrames.getFrame(material.getVideoUrl());
        if (bitmap != null) {
            ImageView preview = rootView.findViewById(R.id.m4399be_id_video_preview);
            preview.setImageBitmap(bitmap);
            preview.setVisibility(View.VISIBLE);
        }
    }

    private void hidePreview() {
        final View preview = rootView.findViewById(R.id.m4399be_id_video_preview);
        // Hide the preview image later.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                preview.setVisibility(View.GONE);
            }
        }, 500);
    }

    private boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a later
        // isDialogShowing returns false.
        dialog = null;
    }

    private void exitPage() {
        // closed tells the listener whether the reward step had already happened before the page
        // closed.
        getAdApi().onClose(closed);
        clearAdListener();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private boolean isInited() {
        return AdSdkManager.getInstance().isInitialized();
    }

    private boolean canCloseNow() {
        // Example: with a close mode that is not immediately closable and 5 seconds left, this
        // gives true and the quit dialog is shown.
        return !archetype.getAdCloseMode().immediateClosable()
                && timer.hasRemaining();
    }

    private RewardCallback getAdApi() {
        AdCallback apiCallback = AdSdkManager.getInstance().getListener();
        // Without a registered listener, a fresh RewardCallback is returned so callers need no
        // null checks. A listener of another AdCallback type would throw ClassCastException at the
        // cast.
        if (apiCallback == null) {
            return new RewardCallback();
        }
        return (RewardCallback) apiCallback;
    }

    private void clearAdListener() {
        // Clearing the shared listener stops later ads or late callbacks from reaching the caller
        // of this ad.
        AdSdkManager.getInstance().setListener(null);
    }

    /**
     * Countdown shown while the video plays.
     */
    class CountdownTimer {
        /**
         * Runs on the main looper so the ticks can update the timer text directly.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Whole seconds left. It reaches 0 through ticking, or through reset when playback
         * completes early.
         */
        int remainingSeconds;
        // Timing text view
        TextView timerView;

        CountdownTimer(TextView timerView, int duration) {
            this.timerView = timerView;
            this.remainingSeconds = duration / 1000;
        }

        // Check every time before counting.
        boolean hasRemaining() {
            return remainingSeconds > 0;
        }

        void onCountdownFinished() {
            // reset runs before onAdClosed so remainingSeconds is already 0 and canCloseNow no
            // longer asks for confirmation.
            reset();
            onAdClosed();
        }

        void release() {
            stopTicks();
            // Calling any other timer method after this would throw NullPointerException;
            // onDestroy is the only caller.
            handler = null;
            timerView = null;
        }

        void pause() {
            stopTicks();
        }

        void start() {
            stopTicks();
            // The first tick runs at once and shows the current count, unlike resume, which waits
            // one second.
            handler.post(tickRunnable);
        }

        void resume() {
            stopTicks();
            updateText();
            handler.postDelayed(tickRunnable, 1000);
        }

        void reset() {
            remainingSeconds = 0;
            timerView.setText(formatDuration(0));
            // The zero stays visible for one second before the view is hidden. A later stopTicks
            // also drops this pending hide.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timerView.setVisibility(View.GONE);
                }
            }, 1000);
        }

        void stopTicks() {
            handler.removeCallbacks(tickRunnable);
            // This clears every pending runnable on the handler, including the delayed hide from
            // reset.
            handler.removeCallbacksAndMessages(null);
        }

        void updateText() {
            timerView.setVisibility(View.VISIBLE);
            timerView.setText(formatDuration(remainingSeconds));
        }

        // Refresh text.
        private final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Example with 3 seconds: the ticks show 3, 2 and 1, each followed by a decrement,
                // then the tick at 0 finishes the countdown about three seconds after the first
                // one. A negative count stops ticking silently.
                if (remainingSeconds > 0) {
                    updateText();
                    // Next second!
                    remainingSeconds--;
                    handler.postDelayed(this, 1000);
                } else if (remainingSeconds == 0) {
                    // Stop counting !
                    onCountdownFinished();
                }
            }
        };

        private String formatDuration(int seconds) {
            return AppContext.get().getString(R.string.m4399be_fmt_video_duration, seconds);
        }
    }

    class VolumeController {
        /**
         * Null when the service is unavailable; saveAndMuteVolume checks for that, but the key
         * handler and setSoundEnabled do not.
         */
        final AudioManager audioManager = (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
        float maxVolume;

        VolumeController() {
            saveAndMuteVolume();
            bindKeyListener();
        }

        private void saveAndMuteVolume() {
            if (audioManager != null) {
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                boolean closed = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) == 0;

                Logger.debug("*****************: %s, %s, %s", closed, maxVolume, systemVolume);
                // Mute music if the system stream is silent.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, closed ? 0 : systemVolume, 0);
            }
        }

        /**
         * Volume keys are only caught while the surface has focus. They raise or lower the music
         * stream with the system volume UI shown, and the key is consumed.
         */
        void bindKeyListener() {
            // Control volume by changing system volume.
            surfaceView.setOnKeyListener(
                    new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                    return true;
                                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
        }

        void setSoundEnabled(boolean enabled) {
            if (enabled) {
                // maxVolume is a float so the ratio is not cut to zero by integer division; a
                // current level of 6 out of 15 gives 0.4 on both channels.
                float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
                player.setVolume(volume, volume);
            } else {
                player.setVolume(0, 0);
            }
        }
    }
}
