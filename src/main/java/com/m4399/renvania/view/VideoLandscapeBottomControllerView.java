/*
 * Provides the landscape bottom control bar for playback: a play button, a seek bar with current
 * and total time labels, a danmu filter icon, a rate button and an exit-fullscreen switch. As a
 * PlayerObserver it gets the MediaPlayerHost through setPlayer and the PlayerSettings through
 * onPlayerEvent. It receives state Bundles through update, which select the play button and drive
 * the seek bar. togglePlay controls the player and writes the auto-play flag into PlayerSettings,
 * so onPlayerEvent must have run before a player is toggled. The exit switch requests portrait
 * orientation and sets the settings' fullscreen flag for three seconds.
 */
package com.m4399.renvania.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.manager.DanmuFilterManager;
import com.m4399.renvania.player.base.BasePlayerSeekBar;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.player.widget.PlayerTime;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 直播、回放控制条
 */
public class VideoLandscapeBottomControllerView extends FrameLayout implements PlayerObserver {
	private BasePlayerSeekBar seekBar;
	private ImageView playButton;
	private PlayerTime currentTimeView;
	private PlayerTime totalTimeView;
	private TextView danmuOpenText;
	private ImageView danmuToggle;
	private View changeRateButton;
	private ImageView screenModeSwitch;
	/**
	 * Assigned only by onPlayerEvent. togglePlay and setLock read it.
	 */
	private PlayerSettings playbackControl;
	/**
	 * Built on the first exit-fullscreen click, then reused; any pending post is removed on
	 * detach.
	 */
	private Runnable hideControlsRunnable;
	private MediaPlayerHost mediaPlayer;

	/**
	 * Receives the seek bar's tracking-touch callbacks. It may stay null.
	 */
	private OnSeekBarTrackingTouchListener seekTrackingListener;

	public VideoLandscapeBottomControllerView(@NonNull Context context) {
		super(context);
		initView();
	}

	public VideoLandscapeBottomControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VideoLandscapeBottomControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * The analytics action is read before toggling. Playing: the action is "play", autoPlay is set
	 * true, the player pauses and the method returns with no toast. Not playing: the player
	 * starts, or prepares asynchronously if not yet prepared, and autoPlay is set false.
	 */
	public void togglePlay() {
		if (mediaPlayer != null) {
			Map<String, String> params = new HashMap<>();
			params.put("action", mediaPlayer.isPlaying() ? "play" : "pause");
			AnalyticsUtil.trackEventWithParams("player_button_play_click", params);
			if (mediaPlayer.isPlaying()) {
				playbackControl.setAutoPlay(true);
				mediaPlayer.pause();
				return;
			} else {
				if (!mediaPlayer.isPrepared()) {
					mediaPlayer.prepareAsync();
				} else {
					mediaPlayer.start();
				}
				playbackControl.setAutoPlay(false);
			}
		}

		// Reached after a start, or when no player is set. The pause path has already returned.
		if (NetworkUtil.isMobileNetwork(getContext())) {
			ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_cur_mobile);
		}
	}

	/**
	 * Writes the fullscreen flag into PlayerSettings. It does nothing until onPlayerEvent has
	 * supplied the settings.
	 */
	private void setLock(boolean isLock) {
		if (playbackControl != null) {
			playbackControl.setFullScreen(isLock);
		}
	}

	public BasePlayerSeekBar getSeekBar() {
		return seekBar;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending fullscreen reset so it cannot run after the view leaves the window.
		removeCallbacks(hideControlsRunnable);
	}

	public void setDanmuFilter(int filter) {
		DanmuFilterManager.getInstance().updateFilterIcon(danmuToggle, filter);
	}

	public void setOnSeekBarTrackingTouchListener(OnSeekBarTrackingTouchListener listener) {
		this.seekTrackingListener = listener;
	}

	/**
	 * Toggles whether the seek bar keeps updating its progress.
	 */
	public void setSeekBarEnabled(boolean enabled) {
		seekBar.setUpdating(enabled);
	}

	@Override
	public void setPlayer(MediaPlayerHost player) {
		this.mediaPlayer = player;
	}

	/**
	 * Once the size is locked the rate button is hidden. Nothing here shows it again.
	 */
	@Override
	public void onPlayerEvent(PlayerSettings playbackControl) {
		this.playbackControl = playbackControl;
		if (this.playbackControl.isSizeLocked()) {
			changeRateButton.setVisibility(GONE);
		}
	}

	/**
	 * arg must be a Bundle. A missing "state" key reads as 0 and falls to default. 202 selects the
	 * play button and resumes seek updates. 203 deselects it. 101 stops updates, fills the bar to
	 * max, deselects the button and hides the whole bar. 109 clears both progress values.
	 */
	@Override
	public void update(Observable o, Object arg) {
		Bundle bundle = (Bundle) arg;
		switch (bundle.getInt("state")) {
			case 202:
				playButton.setSelected(true);
				seekBar.setUpdating(true);
				break;
			case 203:
				playButton.setSelected(false);
				break;
			case 101:
				seekBar.setUpdating(false);
				seekBar.setProgress(seekBar.getMax());
				playButton.setSelected(false);
				this.setVisibility(View.GONE);
				break;
			case 109:
				seekBar.setProgress(0);
				seekBar.setSecondaryProgress(0);
				break;
			default:
				break;
		}
	}

	private void initView() {
		inflate(getContext(), R.layout.m4399_skin_renvania_landscape_bottom_controller, this);

		seekBar = (BasePlayerSeekBar) findViewById(R.id.sb_landscape);
		playButton = (ImageView) findViewById(R.id.iv_landscape_play);
		currentTimeView = (PlayerTime) findViewById(R.id.pt_landscape_current);
		totalTimeView = (PlayerTime) findViewById(R.id.pt_landscape_total);
		danmuOpenText = (TextView) findViewById(R.id.tv_landscape_danmu_open);
		danmuToggle = (ImageView) findViewById(R.id.iv_landscape_danmu_toggle);
		changeRateButton = findViewById(R.id.btn_landscape_change_rate);
		screenModeSwitch = (ImageView) findViewById(R.id.iv_landscape_screen_mode_switch);

		// Starts with the icon for the filter saved in shared preferences, the same call
		// setDanmuFilter makes later.
		DanmuFilterManager.getInstance().updateFilterIcon(danmuToggle, SharedPreferencesUtil.getDanmuFilter());

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});

		// Requests portrait only when the context is an Activity. It always then sets the
		// fullscreen flag for three seconds.
		screenModeSwitch.setOnClickListener(new DebouncedClickListener() {
			@Override
            public void onDebouncedClick(View v) {
			    AnalyticsUtil.trackEvent("player_button_exit_fullscreen_click");
				if (getContext() instanceof Activity) {
					((Activity)getContext()).setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				showControlsTemporarily();
			}
		});

		// Time updates go to the two labels, and tracking-touch changes go to the external
		// listener when one is set.
		seekBar.setOnSeekBarUpdateListener(new BasePlayerSeekBar.ProgressListener() {
			@Override
			public void updateTime(long currentTime, long totalTime) {
				if (null != currentTimeView) {
					currentTimeView.setTime(currentTime);
				}
				if (null != totalTimeView) {
					totalTimeView.setTime(totalTime);
				}
			}

			@Override
			public void updateTrackingTouch(boolean fromUser) {
				if (seekTrackingListener != null) {
					seekTrackingListener.onTrackingTouch(fromUser);
				}
			}
		});


	}

	/**
	 * Example: a click at time t sets the lock at t and clears it at t+3000. A second click at
	 * t+2000 removes the pending reset and reposts it, so the lock clears at t+5000 instead.
	 */
	private void showControlsTemporarily() {
		if (hideControlsRunnable == null) {
			hideControlsRunnable = new Runnable() {
				@Override
				public void run() {
					setLock(false);
				}
			};
		}
		removeCallbacks(hideControlsRunnable);
		setLock(true);
		postDelayed(hideControlsRunnable, 3000);
	}

	/**
	 * Called with whether the seek bar's touch tracking came from the user.
	 */
	public interface OnSeekBarTrackingTouchListener {
		public void onTrackingTouch(boolean fromUser);
	}
}
