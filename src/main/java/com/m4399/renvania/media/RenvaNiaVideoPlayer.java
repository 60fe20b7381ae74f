/*
 * Plays a video in a BVideoView with a scrolling-comment (danmaku) overlay kept in step with it,
 * plus a tap-toggled controller, a header, a loading animation and a dialog for writing comments.
 * Startup has two tracks. The overlay prepares, fetches the comment list and then calls start()
 * unless a pause intervened. Meanwhile the video's onPrepared runs startVideoPlayer only once both
 * readiness flags are set. Most UI changes from player callbacks go through VideoPlayerHandler
 * messages, which also drive the once-a-second progress refresh and the controller's auto-hide
 * timer. Full screen is tied to orientation, and the host activity pauses and restores playback
 * with saveVideoPlayerState, resumeVideoPlayerState and release.
 */
package com.m4399.renvania.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.play.DanmakuDataProvider;
import com.m4399.renvania.dataprovider.play.DanmakuSendProvider;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.EmulatorUtil;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.json.JSONObject;

/**
 * Android FrameLayout that pairs a BVideoView with a danmaku overlay, a media controller, a
 * header and a loading animation. The video does not start on its own; it starts only after both
 * the video and the danmaku list are ready.
 */
public class RenvaNiaVideoPlayer extends FrameLayout implements BVideoView.OnPreparedListener, BVideoView.OnCompletionListener,
		BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener {

	private Context mContext;

	private ToastUtil mToast;
	private Activity mActivity;

	private static final String TAG = RenvaNiaVideoPlayer.class.getSimpleName();

	/**
	 * Message codes for VideoPlayerHandler; each must differ from the others and from FADE_OUT and
	 * SHOW_PROGRESS, since all share one handler's what field.
	 */
	private static final int MSG_HEADER_HIDE = 294;
	private static final int MSG_HEADER_SHOW = 293;

	private static final int MSG_LOADING_SHOW = 291;
	private static final int MSG_LOADING_HIDE = 292;

	private static final int MSG_MEDIACONTROLLER_SHOW = 295;
	private static final int MSG_MEDIACONTROLLER_HIDE = 296;

	private static final int MSG_PLAYER_VIEW_SHOW = 297;

	/**
	 * Posted by onCompletion so the completion UI updates run on the handler's looper.
	 */
	private static final int MAG_ON_COMPLETION = 304;
	/**
	 * Cached duration used by setProgress; it stays 0 until the player first reports a nonzero
	 * duration and is not overwritten after that.
	 */
	private int mDuration = 0;

	private boolean isFullScreen = false;

	/**
	 * Cleared the first time a landscape change enters full screen.
	 */
	private boolean isFirst = true;

	/**
	 * Whether the overlay is shown; switchDanmaku flips it, while checkDanmuSwitch and
	 * onConfigurationChanged read it to pick switcher icons.
	 */
	private boolean isDanmuOpen = true;

	/**
	 * Both readiness flags must be true in onPrepared before startVideoPlayer runs; the danmaku
	 * load callbacks set this one whether the load succeeds or fails.
	 */
	private boolean isDanmakuPrepared = false;
	
	private boolean isVideoViewPrepared = false;

	/**
	 * Snapshot of whether the video was playing before a pause for the comment dialog or a saved
	 * state. The dismiss listener resumes only when it is true, and the first rendered frame after
	 * a restore pauses again when it is false.
	 */
	private boolean mIsPlaying = true;

	/**
	 * Set by onCompletion and cleared in onPrepared; while set, the play buttons call start()
	 * instead of resuming, and updatePausePlay leaves the icons alone.
	 */
	private boolean mIsPlayCompletion = false;
	/**Video Player 播放状态，PS:调用release()后不重置该状态**/
	private boolean mPlayStatus = true;

	/**
	 * Created at construction and set to null by release; many methods check it for null and then
	 * do nothing.
	 */
	private VideoPlayerHandler mVideoPlayerHandler = new VideoPlayerHandler(this);

	/**
	 * Gates the comment-create button; it becomes true in onPrepared or startVideoPlayer and false
	 * in onCompletion.
	 */
	private boolean isReady = false;

	/**
	 * Holds the player through a WeakReference so pending delayed messages don't keep the view
	 * alive; a message is ignored once the player has been collected. The no-argument Handler
	 * constructor binds to the creating thread's looper, so the view must be built on the UI
	 * thread.
	 */
	private static class VideoPlayerHandler extends Handler {

		private final WeakReference<RenvaNiaVideoPlayer> mVideoPlayerRef;

		public VideoPlayerHandler(RenvaNiaVideoPlayer videoPlayer) {
			mVideoPlayerRef = new WeakReference<RenvaNiaVideoPlayer>(videoPlayer);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mVideoPlayerRef != null && mVideoPlayerRef.get() != null) {

				switch (msg.what) {

				case FADE_OUT:
					mVideoPlayerRef.get().hide();
					break;

				// Refreshes the bar, then re-posts itself only while the controller is showing, no
				// drag is in progress and the video plays. The delay aligns the next tick to the
				// next whole second of position: pos 2350 gives 1000 - 350 = 650 ms.
				case SHOW_PROGRESS:

					if (mVideoPlayerRef.get() != null && mVideoPlayerRef.get().mGameVideoView != null) {
						final int pos = mVideoPlayerRef.get().setProgress();
						if (!mVideoPlayerRef.get().mDragging && mVideoPlayerRef.get().mShowing && mVideoPlayerRef.get().mGameVideoView.isPlaying()) {
							// 1秒钟更新一次
							msg = obtainMessage(SHOW_PROGRESS);
							sendMessageDelayed(msg, 1000 - (pos % 1000));
						}
					}

					break;

				case MSG_LOADING_SHOW:
					mVideoPlayerRef.get().showLoadingAnim();
					break;

				case MSG_LOADING_HIDE:
					mVideoPlayerRef.get().hideLoadingAnim();
					break;

				case MSG_HEADER_SHOW:
					mVideoPlayerRef.get().showHeader();
					break;

				case MSG_HEADER_HIDE:
					mVideoPlayerRef.get().hideHeader();
					break;

				// Touch toggling and onError use this to show the controller with the default 3000
				// ms auto-hide.
				case MSG_MEDIACONTROLLER_SHOW:
					mVideoPlayerRef.get().show(sDefaultTimeout);
					break;

				case MSG_MEDIACONTROLLER_HIDE:
					mVideoPlayerRef.get().hide();
					break;
				case MAG_ON_COMPLETION:
					mVideoPlayerRef.get().handlerCompletion();
					break;

				}
			}

		}
	}

	/**
	 * Shared by both pause buttons, so the clicked view must be an ImageButton. Before completion
	 * it toggles between pauseAll and resumeAll based on the current playing state. After
	 * completion it calls start() and shows the loading overlay until buffering ends. Resetting
	 * mShowing to false makes the following show() refresh progress and focus as though the
	 * controller were newly shown.
	 */
	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {

			MobclickAgent.onEvent(mContext, "playvideo_player_button_play_click");

			if (!mIsPlayCompletion) {
				if (mGameVideoView.isPlaying()) {
					((ImageButton) v).setImageResource(R.drawable.m4399_png_video_player_pause);
					if (mCenterPlayBtnLayout != null) {
						mCenterPlayBtnLayout.setVisibility(View.VISIBLE);
					}
					pauseAll();
				} else {
					((ImageButton) v).setImageResource(R.drawable.m4399_png_video_player_play);
					if (mCenterPlayBtnLayout != null) {
						mCenterPlayBtnLayout.setVisibility(View.GONE);
					}
					resumeAll();
				}
			} else {
				// 如果当前是停止状态
				if (mGameVideoView != null) {
					mGameVideoView.start();
				}
				if (mCenterPlayBtnLayout != null) {
					mCenterPlayBtnLayout.setVisibility(View.GONE);
				}
				mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_SHOW);
			}
			mShowing = false;
			show(sDefaultTimeout);
		}
	};

	/**
	 * Passed to BVideoView.setAKSK in initVideoView before any path is set.
	 */
	private String AK = "YOUR_BAIDU_AK";
	private String SK = "YOUR_BAIDU_SK";

	private BVideoView mGameVideoView;
	private RelativeLayout mVideoPlayerHeader;
	private RelativeLayout mMediaControllerLayout;
	/**
	 * Second control bar, shown alongside the controller only in full screen.
	 */
	private RelativeLayout mMeidaControllerLayout2;
	private RelativeLayout mCenterPlayBtnLayout;
	private RelativeLayout mLoadingLayout;
	private AnimationDrawable mLoadingAnim;
	private ImageView mLoadingView;
	private ImageButton mFullScreenButton;
	private ImageButton mPauseButton;
	private ImageButton mPauseButton2;
	private ImageButton mHeaderBackFullScreenBtn;
	private Button mCenterPlayBtn;

	private SeekBar mProgress;
	private TextView mEndTime, mCurrentTime, mTitleText;
	private boolean mDragging;
	private boolean mShowing = true;
	/**
	 * Default auto-hide delay for show(), in milliseconds.
	 */
	private static final int sDefaultTimeout = 3000;
	/**
	 * FADE_OUT hides the controller after show()'s timeout; SHOW_PROGRESS drives the once-a-second
	 * progress refresh.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	StringBuilder mFormatBuilder;
	Formatter mFormatter;
	private int mCurrentBufferPercentage;

	/**
	 * Sent as videoId with both the comment-list request and each sent comment.
	 */
	private int mVideoId;

	private String mVideoName;
	/**
	 * Kept by setVideoURI so resumeVideoPlayerState can reload the same source after stopPlayback.
	 */
	private String mVideoPath;

	private DanmakuSendProvider mDanmakuDataSender;
	private List<BaseDanmaku> mDanmakus;
	private DanmakuContext mDanmakuContext;
	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;

	private ImageView mDanmakuSwitcher;
	private Button mDanmakuCreater;
	private EditText mDanmakuMsgText;
	private Button mDanmakuSendBtn;
	private Button mDanmakuEditCloseBtn;

	private DanmakuDataProvider mDanmakuDataProvider;

	public RenvaNiaVideoPlayer(Context context) {
		super(context);

		mContext = context;
		// Each constructor casts the context to Activity, so the view can only be created with an
		// Activity context; any other context throws ClassCastException. The activity is used for
		// window flags, orientation requests and finish().
		mActivity = (Activity) mContext;
		init();
	}

	public RenvaNiaVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mActivity = (Activity) mContext;
		init();
	}

	public RenvaNiaVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		mActivity = (Activity) mContext;
		init();
	}

	/**
	 * 
	 * 显示媒体控制控件
	 */

	public void showMediaController() {

		// Only toggles visibility; show() also starts progress updates and the auto-hide timer.
		if (mMediaControllerLayout != null) {
			mMediaControllerLayout.setVisibility(View.VISIBLE);
		}

	}

	public void hideMediaController() {

		if (mMediaControllerLayout != null) {
			mMediaControllerLayout.setVisibility(View.GONE);
		}

	}

	private void showHeader() {
		if (mVideoPlayerHeader != null) {
			mVideoPlayerHeader.setVisibility(View.VISIBLE);
		}
	}

	private void hideHeader() {

		if (mVideoPlayerHeader != null) {
			mVideoPlayerHeader.setVisibility(View.GONE);
		}

	}

	/**
	 * 
	 * 显示加载动画
	 */
	public synchronized void showLoadingAnim() {

		// The overlay pauses only on the GONE to VISIBLE transition, so repeated show messages
		// don't pause it twice; the animation start runs every time.
		if (mLoadingLayout.getVisibility() == View.GONE) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			pauseDanmaku();
		}

		mLoadingAnim.start();
	}

	/**
	 * 
	 * 隐藏加载动画
	 */
	public synchronized void hideLoadingAnim() {

		// The overlay resumes only if the video is actually playing, so hiding the loader while
		// paused keeps comments frozen with the video. setProgress afterwards refreshes the bar
		// and the time labels.
		if (mLoadingLayout.getVisibility() == View.VISIBLE) {
			mLoadingLayout.setVisibility(View.GONE);

			if (mGameVideoView.isPlaying()) {
				resumeDanmaku();
			}
		}

		mLoadingAnim.stop();

		/**
		 * 显示进度条
		 */
		setProgress();
	}

	private void pauseDanmaku() {
		if (mDanmakuView != null) {
			mDanmakuView.pause();
		}
	}

	private void resumeDanmaku() {
		// Resuming is skipped until the overlay has finished preparing.
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.resume();
		}
	}

	private void init() {

		// Order matters: the layout must be inflated before the init methods look up views, and
		// initDanmaku starts the asynchronous prepare that later loads the comment list.
		mToast = new ToastUtil(mContext);

		inflate(mContext, R.layout.m4399_view_renvania_video_player, this);

		initVideoView();

		initMediaController();

		initDanmaku();

		initDanmakuSender();

		setFocusableInTouchMode(true);
		requestFocus();

		// Each touch toggles the controller through the handler. Returning false leaves the event
		// unconsumed, so the view's own touch handling still runs.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mVideoPlayerHandler != null) {
					if (mMediaControllerLayout.getVisibility() == View.GONE) {
						mVideoPlayerHandler.sendEmptyMessage(MSG_MEDIACONTROLLER_SHOW);
					} else {
						mVideoPlayerHandler.sendEmptyMessage(MSG_MEDIACONTROLLER_HIDE);
					}
				}

				return false;
			}
		});
	}

	private void initVideoView() {

		mGameVideoView = (BVideoView) findViewById(R.id.gameVideoView);
		BVideoView.setAKSK(AK, SK);

		mGameVideoView.setVideoScalingMode(1);

		// 设置视频监听
		mGameVideoView.setOnPreparedListener(this);
		mGameVideoView.setOnInfoListener(this);
		mGameVideoView.setOnCompletionListener(this);
		mGameVideoView.setOnErrorListener(this);
		mGameVideoView.setOnPlayingBufferCacheListener(this);
		mGameVideoView.showCacheInfo(false);
		mGameVideoView.setDecodeMode(0);

		mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

		mLoadingView = (ImageView) findViewById(R.id.iv_loading);

		mVideoPlayerHeader = (RelativeLayout) findViewById(R.id.rl_video_player_header);
		mTitleText = (TextView) findViewById(R.id.tv_video_player_title);
		mHeaderBackFullScreenBtn = (ImageButton) findViewById(R.id.ibtn_backFullScreen2);
		// In full screen the header back button saves the overlay time and leaves full screen;
		// otherwise it finishes the hosting activity.
		mHeaderBackFullScreenBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isFullScreen) {
					saveDanmuState();
					backFullScreenMode();
				} else {
					((Activity) mContext).finish();
				}

			}
		});

		// The loading animation starts at once and is stopped by hideLoadingAnim.
		mLoadingView.setImageResource(R.anim.m4399_xml_anim_video_loading);
		mLoadingAnim = (AnimationDrawable) mLoadingView.getDrawable();
		mLoadingAnim.start();

	}

	private void initMediaController() {

		mMediaControllerLayout = (RelativeLayout) findViewById(R.id.rl_mediaController);
		mMeidaControllerLayout2 = (RelativeLayout) findViewById(R.id.rl_mediaController2);

		mFullScreenButton = (ImageButton) findViewById(R.id.ibtn_fullScreen);

		if (mFullScreenButton != null) {
			// Logs the event, saves the overlay time, then switches mode based on isFullScreen.
			mFullScreenButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("way", "click");

					MobclickAgent.onEvent(mContext, "playvideo_player_fullscreen", map);

					saveDanmuState();

					if (!isFullScreen) {
						toFullScreenMode();
					} else {
						backFullScreenMode();
					}

				}
			});
		}

		// 初始化控制按钮
		mPauseButton = (ImageButton) findViewById(R.id.pause);

		// Both pause buttons share mPauseListener, which flips play and pause.
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(mPauseListener);
		}

		mPauseButton2 = (ImageButton) findViewById(R.id.pause2);

		if (mPauseButton2 != null) {
			mPauseButton2.requestFocus();
			mPauseButton2.setOnClickListener(mPauseListener);
		}

		// 初始化seekbar
		mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);

		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			// Progress uses a 0..1000 scale rather than milliseconds, so setProgress and
			// onProgressChanged convert with the duration. The bar is then disabled until onInfo
			// reports the end of buffering or the first rendered frame.
			mProgress.setMax(1000);
		}

		// 设置SeekBar不可拖动
		mProgress.setEnabled(false);

		mDanmakuSwitcher = (ImageView) findViewById(R.id.btn_danmu_switch);
		if (mDanmakuSwitcher != null) {
			mDanmakuSwitcher.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchDanmaku(v);
				}
			});
		}

		mDanmakuCreater = (Button) findViewById(R.id.btn_danmu_create);
		if (mDanmakuCreater != null) {
			mDanmakuCreater.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Composing is allowed only while isReady is set; otherwise it only shows a
					// toast.
					if (isReady()) {
						createDanmaku();
					} else {
						mToast.show(getResources().getString(R.string.danmu_useful));
					}
				}
			});
		}
		mCenterPlayBtnLayout = (RelativeLayout) findViewById(R.id.rl_play);
		mCenterPlayBtn = (Button) findViewById(R.id.btn_play);
		if (mCenterPlayBtn != null) {
			mCenterPlayBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Mirrors mPauseListener. After completion it restarts with start() and the
					// loading overlay; otherwise it calls resumeAll. The center button hides
					// either way.
					mPauseButton.setImageResource(R.drawable.m4399_png_video_player_pause);
					if (mIsPlayCompletion) {
						if (mGameVideoView != null) {
							mGameVideoView.start();
							mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_SHOW);
						}
					} else {
						resumeAll();
					}
					mShowing = false;
					show(sDefaultTimeout);
					if (mCenterPlayBtnLayout != null) {
						mCenterPlayBtnLayout.setVisibility(View.GONE);
					}
				}
			});
		}

		// 初始化时间控件
		mEndTime = (TextView) findViewById(R.id.time);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}

	private void initDanmaku() {

		mDanmakuView = (DanmakuSurfaceView) findViewById(R.id.sv_danmaku);
		mDanmakuContext = DanmakuContext.create();

		// Duplicate merging is off, so identical comments stay separate items.
		mDanmakuContext.setDanmakuStyle(2, 3.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
				.setScaleTextSize(1.2f);

		if (mDanmakuView != null) {

			mParser = new AcFunDanmakuParser();

			// prepare() completes asynchronously, and only the prepared callback requests the
			// list, so comments are fetched once the overlay can accept them.
			mDanmakuView.setCallback(new DrawHandler.Callback() {

				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void drawingFinished() {
				}

				@Override
				public void prepared() {
					loadDanmakuData();
				}
			});

			mDanmakuView.prepare(mParser, mDanmakuContext);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
			((View) mDanmakuView).setClickable(false);
		}
	}

	/**
	 * Each call creates a new provider. The request uses mVideoId as it stands when the prepared
	 * callback runs, so setVideoId must have been called by then. Either outcome marks the overlay
	 * side ready and calls start(); startVideoPlayer itself waits for onPrepared.
	 */
	private void loadDanmakuData() {

		mDanmakuDataProvider = new DanmakuDataProvider();
		mDanmakuDataProvider.setDanmakuContext(mDanmakuContext);
		mDanmakuDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onBefore() {
			}

			@Override
			public void onSuccess() {

				// A failed load (onFailure) also sets isDanmakuPrepared and starts the video,
				// without danmaku.
				if (mDanmakuDataProvider.hasData()) {
					// The provider's list replaces whatever the overlay holds.
					setDanmakuData(mDanmakuDataProvider.getDanmakus());
				}

				isDanmakuPrepared = true;

				// mPlayStatus is false after pauseAll, so a user pause during loading is not
				// overridden.
				if (mPlayStatus) {
					mGameVideoView.start();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, HttpRequestFailureType failureType, JSONObject errorInfo) {

				LogUtil.i(TAG, "danmu list load failed");

				isDanmakuPrepared = true;

				if (mPlayStatus) {
					mGameVideoView.start();
				}
			}

		});

		RequestParams params = new RequestParams();
		params.put("videoId", mVideoId);
		mDanmakuDataProvider.loadData("danmu-list.html", 0, params);
	}

	/**
	 * The sender's callbacks are empty: a sent comment is drawn locally before the request, and
	 * neither success nor failure changes the screen.
	 */
	private void initDanmakuSender() {

		mDanmakuDataSender = new DanmakuSendProvider();
		mDanmakuDataSender.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onBefore() {

			}

			@Override
			public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {

			}

			@Override
			public void onSuccess() {

			}

		});

	}

	/**
	 * Called from onPrepared once both sides are ready. It shows and starts the overlay, hides the
	 * loader through the handler, marks the player ready and hides the controller.
	 */
	private void startVideoPlayer() {

		if (!mDanmakuView.isShown()) {
			mDanmakuView.show();
		}

		mDanmakuView.start();

		if (mVideoPlayerHandler != null) {
			mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_HIDE);
			LogUtil.i(TAG, "开始~~");
		}

		isReady = true;
		hide();

	}

	private void setDanmakuData(List<BaseDanmaku> danmakus) {

		// A null list is stored but leaves the overlay untouched; otherwise the overlay is cleared
		// and each item is added in order.
		mDanmakus = danmakus;

		if (mDanmakuView != null && mDanmakus != null) {

			mDanmakuView.removeAllDanmakus();

			for (int i = 0; i < mDanmakus.size(); i++) {
				mDanmakuView.addDanmaku(mDanmakus.get(i));
			}

		}

	}

	private void saveDanmuState() {
		if (mDanmakuView != null) {
			mDanmakuCurrentPosition = mDanmakuView.getCurrentTime();
		}
	}

	/**
	 * Set by pauseAll and cleared by resumeAll; onInfo checks it when buffering ends, so a pause
	 * made during buffering is not undone.
	 */
	private boolean isPause = false;

	/**
	 * Needs mDanmakuMsgText, which exists only after createDanmaku has built the dialog.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(mDanmakuMsgText.getWindowToken(), 0);
	}

	/**
	 * 
	 * 显示控制条
	 * 
	 * @param timeout
	 */
	public void show(int timeout) {

		// Does nothing after release. It always makes the controller visible and updates the
		// icons, but refreshes progress and focus only when the controller was hidden. A nonzero
		// timeout replaces any pending FADE_OUT, so the latest call decides when it hides. A
		// timeout of 0 adds no FADE_OUT and leaves any pending one in place.
		if (mVideoPlayerHandler != null) {

			showMediaController();

			if (!mShowing) {

				setProgress();

				if (mPauseButton != null) {
					mPauseButton.requestFocus();
				}

				mShowing = true;
			}
			updatePausePlay();

			// Posted on every call; SHOW_PROGRESS re-posts itself only while the controller shows,
			// so this restarts the loop.
			mVideoPlayerHandler.sendEmptyMessage(SHOW_PROGRESS);

			Message msg = mVideoPlayerHandler.obtainMessage(FADE_OUT);

			if (timeout != 0) {
				mVideoPlayerHandler.removeMessages(FADE_OUT);
				mVideoPlayerHandler.sendMessageDelayed(msg, timeout);

			}
			showHeader();

			if (isFullScreen) {
				mMeidaControllerLayout2.setVisibility(View.VISIBLE);
			}

		}

	}

	public void hide() {

		// Stops the progress loop and hides the controller only once. The header hides through the
		// handler, and the second bar is hidden whether or not the view is in full screen.
		if (mShowing) {
			try {
				mVideoPlayerHandler.removeMessages(SHOW_PROGRESS);

				hideMediaController();
			} catch (Exception e) {
				Log.w("MediaController", "already removed");
			}

			mShowing = false;
		}

		if (mVideoPlayerHandler != null) {
			mVideoPlayerHandler.sendEmptyMessage(MSG_HEADER_HIDE);
		}

		if (isFullScreen) {
			mMeidaControllerLayout2.setVisibility(View.GONE);
		}

		if (mMeidaControllerLayout2.getVisibility() == View.VISIBLE) {
			mMeidaControllerLayout2.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置进度条
	 * 
	 * @return 当前播放位置
	 */
	private int setProgress() {

		// Returns 0 without touching the bar while dragging, so the thumb stays under the finger.
		// The multiplication uses 1000L so it cannot overflow int: position 30000 with duration
		// 120000 gives 250.
		if (mGameVideoView == null || mDragging) {
			return 0;
		}

		int position = mGameVideoView.getCurrentPosition();
		int duration = mGameVideoView.getDuration();

		if (duration != 0 && mDuration < 1) {
			mDuration = duration;
		}

		if (mProgress != null && mDuration > 0) {
			long pos = 1000L * position / mDuration;
			mProgress.setProgress((int) pos);
		}

		if (mEndTime != null) {
			mEndTime.setText(stringForTime(mDuration));
		}

		if (mCurrentTime != null) {
			mCurrentTime.setText(stringForTime(position));
		}

		return position;
	}

	/**
	 * Treats its argument as a count of seconds: 3725 gives 01:02:05. Below an hour the hours
	 * field is dropped, so 125 gives 02:05.
	 */
	private String stringForTime(int second) {

		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;

		String strTemp;
		if (hh != 0) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}

		return strTemp;
	}

	/**
	 * Icons follow isPlaying unless playback has completed, in which case handlerCompletion sets
	 * them. The center play button appears only when paused and with the loading overlay gone, so
	 * it never covers the loading animation.
	 */
	private void updatePausePlay() {

		if (mPauseButton != null) {
			if (!mIsPlayCompletion) {
				if (mGameVideoView.isPlaying()) {
					mPauseButton.setImageResource(R.drawable.m4399_png_video_player_pause);
					if (mCenterPlayBtnLayout != null) {
						mCenterPlayBtnLayout.setVisibility(View.GONE);
					}
				} else {
					mPauseButton.setImageResource(R.drawable.m4399_png_video_player_play);
					if (mCenterPlayBtnLayout != null && mLoadingLayout.getVisibility() == View.GONE) {
						mCenterPlayBtnLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			if (mPauseButton2 != null && !mIsPlayCompletion) {
				if (mGameVideoView.isPlaying()) {
					mPauseButton2.setImageResource(R.drawable.m4399_png_video_player_pause);
					if (mCenterPlayBtnLayout != null) {
						mCenterPlayBtnLayout.setVisibility(View.GONE);
					}
				} else {
					mPauseButton2.setImageResource(R.drawable.m4399_png_video_player_play);
					if (mCenterPlayBtnLayout != null && mLoadingLayout.getVisibility() == View.GONE) {
						mCenterPlayBtnLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	/**
	 * Runs however the comment dialog closes. It re-hides the status bar that createDanmaku showed
	 * in full screen, resumes only if the video was playing when the dialog opened, and hides the
	 * keyboard.
	 */
	private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {

			if (isFullScreen) {
				hideStateBar();
			}

			if (mIsPlaying) {
				resumeAll();
			}

			hideSoftInput();
		}
	};
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {

			// The hour-long timeout keeps the controller up for the whole drag.
			show(3600000);
			mDragging = true;

			// By removing these pending progress messages we make sure
			// that a) we won't update the progress while the user adjusts
			// the seekbar and b) once the user is done dragging the thumb
			// we will post one of these messages to the queue again and
			// this ensures that there will be exactly one message queued up.
			mVideoPlayerHandler.removeMessages(SHOW_PROGRESS);

		}

		// Only user drags seek. The value is converted back to milliseconds: progress 250 on a
		// 120000 ms video seeks to 30000. Every change during the drag seeks immediately.
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

			if (fromuser) {
				long duration = mGameVideoView.getDuration();
				long newposition = (duration * progress) / 1000L;

				if (mGameVideoView != null) {
					mGameVideoView.seekTo((int) newposition);
				}

				if (mCurrentTime != null) {
					mCurrentTime.setText(stringForTime((int) newposition));
				}
			}
		}

		// mDragging is cleared before setProgress so the new position is read. The method then
		// restarts the tick loop and re-syncs the overlay to the video's new time.
		public void onStopTrackingTouch(SeekBar bar) {

			MobclickAgent.onEvent(mContext, "playvideo_player_progress_drag");

			mDragging = false;
			setProgress();
			updatePausePlay();
			show(3000);
			if (mVideoPlayerHandler != null) {
				mVideoPlayerHandler.sendEmptyMessage(SHOW_PROGRESS);
			}

			syncDanmaku();

		}
	};

	/**
	 * Inverse of hideStateBar: this clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, which
	 * hideStateBar sets so the layout can extend past the screen limits.
	 */
	private void showStateBar() {
		WindowManager.LayoutParams attr = mActivity.getWindow().getAttributes();
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mActivity.getWindow().setAttributes(attr);
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private void hideStateBar() {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mActivity.getWindow().setAttributes(lp);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * While a saved state is being restored, the one-shot flag is consumed instead of running
	 * startVideoPlayer, since resumeVideoPlayerState already called start(). Otherwise
	 * startVideoPlayer runs only once the comment list has also settled. Either way playback
	 * counts as ready and no longer completed.
	 */
	@Override
	public void onPrepared() {
		LogUtil.i(TAG, "onPrepared");

		isVideoViewPrepared = true;
		
		if (!mIsResumeVideoPlayerState) {
			if (isVideoViewPrepared && isDanmakuPrepared) {
				startVideoPlayer();
			}
		} else {
			LogUtil.i(TAG, "resumeDanmaku");

			mIsResumeVideoPlayerState = false;
		}

		isReady = true;
		mIsPlayCompletion = false;

	}

	@Override
	public boolean onInfo(int what, int extra) {

		LogUtil.i(TAG, "What:" + what);

		// When buffering ends, a pause made in the meantime is reapplied; otherwise the seek bar
		// is enabled and the loader hidden. On the first render after a restore with mIsPlaying
		// false, the video pauses again and the snapshot resets to true, so later renders don't
		// re-pause. Returns true for every code.
		switch (what) {
		case 701: // 开始缓冲

			if (mVideoPlayerHandler != null) {
				mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_SHOW);
			}
			break;

		case 702: // 缓冲结束

			if (isPause) {
				pauseAll();
			} else {
				if (mVideoPlayerHandler != null) {
					mProgress.setEnabled(true);
					mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_HIDE);
				}
			}
			break;

		case 3: // 开始渲染
			if (mIsPlaying) {

				if (mVideoPlayerHandler != null) {
					mProgress.setEnabled(true);
					mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_HIDE);
				}

			} else {
				pauseAll();
				mIsPlaying = true;
			}
			break;

		default:
			break;

		}

		return true;
	}

	/**
	 * UI changes go through MAG_ON_COMPLETION on the handler. Clearing isReady blocks new comments
	 * until the next onPrepared.
	 */
	@Override
	public void onCompletion() {

		mIsPlayCompletion = true;
		if (mVideoPlayerHandler != null) {
			mVideoPlayerHandler.sendEmptyMessage(MAG_ON_COMPLETION);
		}

		isReady = false;
	}

	public void handlerCompletion() {
		mCenterPlayBtnLayout.setVisibility(View.VISIBLE);
		mPauseButton.setImageResource(R.drawable.m4399_png_video_player_play);
	}

	/**
	 * Hides the loader and shows the controller; returning true reports the error as handled.
	 */
	@Override
	public boolean onError(int what, int extra) {
		LogUtil.i(TAG, "播放出错");

		if (mVideoPlayerHandler != null) {
			mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_HIDE);
			mVideoPlayerHandler.sendEmptyMessage(MSG_MEDIACONTROLLER_SHOW);
		}

		return true;
	}

	@Override
	public void onPlayingBufferCache(int percent) {
		mCurrentBufferPercentage = percent;
	}

	public void setVideoURI(Uri uri) {

		// Must be called before resumeVideoPlayerState, which reloads from the stored string.
		mGameVideoView.setVideoPath(uri.toString());
		mVideoPath = uri.toString();

	}

	/**
	 * Set by resumeVideoPlayerState and consumed by the next onPrepared.
	 */
	private boolean mIsResumeVideoPlayerState = false;
	private long mDanmakuCurrentPosition = 0;

	/**
	 * Moves the overlay to the video's position in milliseconds and freezes it if the video isn't
	 * playing, so comments don't run ahead of a paused seek.
	 */
	public void syncDanmaku() {

		if (mGameVideoView != null && mDanmakuView != null) {

			mDanmakuView.seekTo(mGameVideoView.getCurrentPositionInMsec());

			if (!mGameVideoView.isPlaying()) {
				mDanmakuView.pause();
			}
		}

	}

	/**
	 * isFullScreen is set before the requested landscape change reaches onConfigurationChanged,
	 * which therefore skips entering full screen a second time. The first pause button hides, and
	 * the second bar appears through show().
	 */
	private void toFullScreenMode() {
		LogUtil.i(TAG, "toFullScreenMode");

		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		isFullScreen = true;
		mFullScreenButton.setImageResource(R.drawable.m4399_png_video_player_back_fullscreen);
		mPauseButton.setVisibility(View.GONE);
		hideStateBar();

		showHeader();
		show(sDefaultTimeout);

	}

	/**
	 * Requests fixed portrait; when the portrait change arrives, onConfigurationChanged hands
	 * orientation back to the sensor unless the emulator check returns true.
	 */
	public void backFullScreenMode() {
		LogUtil.i(TAG, "backFullScreenMode");

		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {

			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		isFullScreen = false;
		mFullScreenButton.setImageResource(R.drawable.m4399_png_video_player_fullscreen);
		mPauseButton.setVisibility(View.VISIBLE);
		showStateBar();
		hideHeader();

		mMeidaControllerLayout2.setVisibility(View.GONE);

		show(sDefaultTimeout);

	}

	/**
	 * Release the MediaPlayer resources,this method be called when activity is
	 * being destroyed
	 */
	public void release() {

		// Releases the overlay, stops playback, removes pending loading messages and drops the
		// handler and the video view. Afterwards, methods that check mVideoPlayerHandler skip
		// their work.
		if (mDanmakuView != null)
			mDanmakuView.release();

		if (mGameVideoView != null)
			mGameVideoView.stopPlayback();

		if (mVideoPlayerHandler != null) {
			mVideoPlayerHandler.removeMessages(MSG_LOADING_SHOW);
			mVideoPlayerHandler.removeMessages(MSG_LOADING_HIDE);
			mVideoPlayerHandler = null;
		}
		mGameVideoView = null;
	}

	/**
	 * Does nothing after release. It hides the loader first so the center play button can show,
	 * and clears mPlayStatus so a late comment-list callback won't start the video. It sets
	 * isPause for onInfo and pauses both the video and the overlay.
	 */
	public void pauseAll() {
		if (mVideoPlayerHandler != null) {
			mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_HIDE);
			setPlayStatus(false);
			isPause = true;
			mGameVideoView.pause();
			mDanmakuView.pause();
			mCenterPlayBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverses pauseAll and hides the controller. start() is also called only when no saved
	 * position is pending; lastVideoViewPosition is nonzero only between saveVideoPlayerState and
	 * resumeVideoPlayerState.
	 */
	public void resumeAll() {
		if (mGameVideoView != null && mDanmakuView != null) {
			setPlayStatus(true);
			isPause = false;
			mGameVideoView.resume();
			mDanmakuView.resume();
			mCenterPlayBtnLayout.setVisibility(View.GONE);
			hideMediaController();
			if (lastVideoViewPosition == 0) {
				mGameVideoView.start();
			}
		}

	}

	public void setVideoId(int videoId) {
		mVideoId = videoId;
	}

	public void setVideoName(String videoName) {
		mVideoName = videoName;
	}

	public boolean isPlaying() {
		return mGameVideoView.isPlaying();
	}

	private int lastVideoViewPosition = 0; // 最后一个视频位置

	private long lastDanmakuPosition = 0; // 最后一个弹幕位置

	/**
	 * 保存VideoView的播放状态
	 */
	public void saveVideoPlayerState() {

		// Pairs with resumeVideoPlayerState. The playing snapshot is taken before pauseAll so it
		// reflects the state before pausing; then the position in milliseconds is stored and
		// playback is stopped.
		LogUtil.i(TAG, "isPlaying:" + mGameVideoView.isPlaying());

		mIsPlaying = mGameVideoView.isPlaying();
		pauseAll();
		lastVideoViewPosition = mGameVideoView.getCurrentPosition();

		LogUtil.i(TAG, "saveTime:" + lastVideoViewPosition);
		mGameVideoView.stopPlayback();
	}

	/**
	 * 恢复VideoView的播放状态
	 */
	public void resumeVideoPlayerState() {

		// Reloads the stored path, seeks to the saved position and starts, with the loader
		// covering the reload. Clearing the saved position lets resumeAll call start() again, and
		// setting the flag makes the next onPrepared skip startVideoPlayer. If the video had been
		// paused, onInfo pauses it again at the first rendered frame.
		mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_SHOW);
		mGameVideoView.setVideoPath(mVideoPath);

		LogUtil.i(TAG, "resumeTime:" + lastVideoViewPosition);
		mGameVideoView.seekTo(lastVideoViewPosition);
		mGameVideoView.start();

		lastVideoViewPosition = 0;

		mCenterPlayBtnLayout.setVisibility(View.GONE);

		mIsResumeVideoPlayerState = true;
	}

	public void switchDanmaku(View v) {
		// Flips overlay visibility and isDanmuOpen, and picks the full-screen or normal icon set
		// for the given view, which must be an ImageView.
		MobclickAgent.onEvent(mContext, "playvideo_player_danmu_button_switch_click");

		if (isDanmuOpen) {
			mDanmakuView.hide();
			if (isFullScreen) {
				((ImageView) v).setImageResource(R.drawable.m4399_png_fullscreen_danmu_icon_switch_close);
			} else {
				((ImageView) v).setImageResource(R.drawable.m4399_png_danmu_icon_switch_close);
			}
			isDanmuOpen = false;
			mToast.show(mContext.getResources().getString(R.string.danmu_close));
		} else {
			mDanmakuView.show();
			if (isFullScreen) {
				((ImageView) v).setImageResource(R.drawable.m4399_png_fullscreen_danmu_icon_switch_open);
			} else {
				((ImageView) v).setImageResource(R.drawable.m4399_png_danmu_icon_switch_open);
			}
			isDanmuOpen = true;
			mToast.show(mContext.getResources().getString(R.string.danmu_open));
		}
	}

	public void createDanmaku() {

		// Hides the controls, snapshots mIsPlaying and pauses everything before opening the
		// editor; mDismissListener undoes this when the dialog closes. The very large minimum
		// width stretches the content across the dialog window. Views are looked up fresh for each
		// dialog and stored in fields that hideSoftInput uses.
		MobclickAgent.onEvent(mContext, "playvideo_player_danmu_button_send_click");

		hide();
		mIsPlaying = mGameVideoView.isPlaying();
		pauseAll();

		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.m4399_view_danmu_edit, null);

		dialogView.setMinimumWidth(10000);

		mDanmakuMsgText = (EditText) dialogView.findViewById(R.id.et_danmu_msg);
		mDanmakuSendBtn = (Button) dialogView.findViewById(R.id.btn_danmu_send);
		mDanmakuEditCloseBtn = (Button) dialogView.findViewById(R.id.btn_danmu_edit_close);

		if (isFullScreen) {
			mDanmakuEditCloseBtn.setVisibility(View.VISIBLE);
		} else {
			mDanmakuEditCloseBtn.setVisibility(View.GONE);
		}

		final Dialog dialog = new Dialog(mContext, R.style.danmaku_edit_dialog);

		dialog.setContentView(dialogView);
		dialog.setOnDismissListener(mDismissListener);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// The keyboard is requested only once the dialog is showing, so the text field is
				// attached to a window.
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInput(mDanmakuMsgText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialog.show();

		// In full screen the status bar is shown and the dialog sits at the top; otherwise it sits
		// at the bottom.
		if (isFullScreen) {
			showStateBar();
			dialog.getWindow().setGravity(Gravity.TOP);
		} else {
			dialog.getWindow().setGravity(Gravity.BOTTOM);
		}

		mDanmakuEditCloseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(mContext, "playvideo_player_danmu_button_edittext_close_click");

				hideSoftInput();

				dialog.dismiss();
			}
		});

		mDanmakuSendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String danmuMsg = mDanmakuMsgText.getText().toString();

				// Empty text shows a toast. The limit counts encoded bytes, not characters: with
				// Android's UTF-8 default, 25 CJK characters at 3 bytes each make 75 and pass,
				// while 26 are rejected.
				if (!TextUtils.isEmpty(danmuMsg)) {
					if (danmuMsg.getBytes().length > 75) {
						mToast.show(mContext.getResources().getString(R.string.danmu_words_over));
					} else {

						// Sending while the overlay is off turns it back on so the new comment is
						// visible.
						if (!isDanmuOpen) {
							mDanmakuView.show();
							mDanmakuSwitcher.setImageResource(R.drawable.m4399_png_fullscreen_danmu_icon_switch_open);
							switchDanmaku(mActivity.findViewById(R.id.tv_danmu_switch));
							mToast.show(mContext.getResources().getString(R.string.danmu_open));
						}

						BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

						if (danmaku == null || mDanmakuView == null) {
							return;
						}

						danmaku.text = danmuMsg;
						danmaku.padding = 5;
						danmaku.priority = 1;

						// Timed 200 ms after the overlay's current time, so the comment enters
						// just after the present moment.
						danmaku.time = mDanmakuView.getCurrentTime() + 200; // 显示该弹幕的时间
						danmaku.textSize = 13 * (DensityUtil.getDensity(mContext)); // 文本弹幕字体大小
						danmaku.textColor = Color.RED; // 文本颜色
						danmaku.textShadowColor = Color.WHITE; // 文本颜色的阴影设置
						danmaku.borderColor = Color.GREEN; // 文本描边的颜色

						// Drawn locally before the request is sent; since the sender's callbacks
						// do nothing, a failed send leaves the local copy on screen.
						mDanmakuView.addDanmaku(danmaku);

						RequestParams params = new RequestParams();
						params.put("videoId", mVideoId);
						params.put("content", danmuMsg);
						params.put("relate_time", mGameVideoView.getCurrentPositionInMsec()); // 视频相对时间，单位毫秒
						mDanmakuDataSender.loadData("danmu-send.html", 1, params);

						hideSoftInput();
						dialog.dismiss();
					}
				} else {
					mToast.show(mContext.getResources().getString(R.string.danmu_no_words));
				}
			}
		});
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	/**
	 * Keeps the mode in step with rotation. Landscape enters full screen unless already there and
	 * picks the full-screen switcher icons. Portrait leaves full screen, then hands orientation
	 * back to the sensor so later rotations still arrive here, unless the emulator check returns
	 * true.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			saveDanmuState();

			if (!isFullScreen) {

				toFullScreenMode();

				isFirst = false;

				if (isDanmuOpen) {
					mDanmakuSwitcher.setImageResource(R.drawable.m4399_png_fullscreen_danmu_icon_switch_open);
				} else {
					mDanmakuSwitcher.setImageResource(R.drawable.m4399_png_fullscreen_danmu_icon_switch_close);
				}
			}

			Log.i(TAG, "横屏！！！！");

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (isFullScreen) {
				saveDanmuState();
				backFullScreenMode();
			}

			Log.i(TAG, "竖屏！！！！");

			if (!EmulatorUtil.checkBluestacks()) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

		}
	}

	public void checkDanmuSwitch(View v) {
		// Always uses the normal, non-full-screen icon set.
		if (isDanmuOpen) {
			((ImageView) v).setImageResource(R.drawable.m4399_png_danmu_icon_switch_open);
		} else {
			((ImageView) v).setImageResource(R.drawable.m4399_png_danmu_icon_switch_close);
		}
	}

	private void setPlayStatus(boolean flag) {
		mPlayStatus = flag;
	}

	/**
	 * Reports true while the video plays even if a pause cleared the flag, and writes that value
	 * back into mPlayStatus.
	 */
	public boolean getPlayStatus() {
		if (isPlaying()) {
			mPlayStatus = true;
		}

		return mPlayStatus;
	}

	public boolean isReady() {
		return isReady;
	}

}
