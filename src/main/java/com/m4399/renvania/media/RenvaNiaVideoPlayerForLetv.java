/*
 * Hosts on-demand video playback through VODPlayCenter with a scrolling danmaku layer on top, plus
 * its own controls, a loading overlay and a dialog for sending danmaku. init inflates the layout
 * and wires the player, the danmaku view, the controls and the sender. When the danmaku view
 * reports prepared, the danmaku list is fetched, and playback starts on success or failure as long
 * as mPlayStatus is still true. Player state callbacks and user input change visibility, mostly
 * through VideoPlayerHandler messages, so controls fade out after sDefaultTimeout. Play positions
 * are treated as seconds and multiplied by 1000 before they reach the danmaku view or the send
 * request.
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

import com.lecloud.skin.PlayerProgressCallback;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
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
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * Must be constructed with an Activity as its Context, because every constructor casts the context
 * to Activity for orientation, window-flag and finish calls.
 */
public class RenvaNiaVideoPlayerForLetv extends FrameLayout {

    private static final String TAG = RenvaNiaVideoPlayerForLetv.class.getSimpleName();
    /**
     * What-code of the delayed message that hides the controls. show schedules it and
     * VideoPlayerHandler routes it to hide.
     */
    private static final int FADE_OUT = 1;
    /**
     * Delay in milliseconds before the controls fade out, used by most show calls.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * What-codes posted to VideoPlayerHandler. Each handled code maps to one show/hide method in
     * handleMessage.
     */
    private static final int MSG_LOADING_SHOW = 291;
    private static final int MSG_LOADING_HIDE = 292;
    private static final int MSG_HEADER_SHOW = 293;
    private static final int MSG_HEADER_HIDE = 294;
    private static final int MSG_MEDIACONTROLLER_SHOW = 295;
    private static final int MSG_MEDIACONTROLLER_HIDE = 296;
    private static final int MSG_PLAYER_VIEW_SHOW = 297;

    private Context mContext;

    /**
     * Passed as the first two arguments of every playVideo call. setUuAndVu must replace them
     * before the danmaku list finishes loading, because that is when the first playVideo call
     * runs.
     */
    private String uu = "YOUR_LECLOUD_UU";
    private String vu = "e5a4fb751e";

    private Activity mActivity;
    private long mDuration = 0;
    private boolean isFullScreen = false;
    private boolean isFirst = true;
    /**
     * True while the controls are considered visible. show sets it and hide clears it, and show
     * only moves focus to the pause button on a false-to-true change.
     */
    private boolean mShowing = true;
    /**
     * Whether the danmaku layer is shown. It picks which switcher icon is used and whether sending
     * a danmaku first reopens the layer.
     */
    private boolean isDanmuOpen = true;
    /**
     * Set once the danmaku list request has finished, whether it succeeded or failed.
     */
    private boolean isDanmakuPrepared = false;
    /**
     * When true, the next state-2 callback starts the danmaku view from scratch through
     * startVideoPlayer instead of resuming it. It is reset to true before each playVideo call.
     */
    private boolean isFirstPlay = true;
    /**
     * Records whether the video was playing before the send dialog opened, so that dismissing the
     * dialog resumes playback only in that case.
     */
    private boolean mIsPlaying = true;
    /**
     * Set when the player reports state 5. While set, the pause and center buttons replay from the
     * start instead of resuming, and seeking is ignored.
     */
    private boolean mIsPlayCompletion = false;
    /**
     * Cleared by pauseAll and set by resumeAll and by play callbacks. While false, the danmaku
     * list callbacks do not start playback.
     */
    private boolean mPlayStatus = true;
    private boolean mDragging;

    /**
     * Created in the field initializer, so it binds to the looper of the thread that constructs
     * the view. UI changes posted through it run on that thread.
     */
    private VideoPlayerHandler mVideoPlayerHandler = new VideoPlayerHandler(this);
    private ToastUtil mToast;

    /**
     * Gate for opening the send dialog. startVideoPlayer sets it and completion clears it.
     */
    private boolean isReady = false;

    /**
     * Set by pauseAll and cleared by resumeAll. If the user paused before playback actually began,
     * the state-2 callback pauses again.
     */
    private boolean isPause = false;

    /**
     * Seek target in seconds, computed while the user drags and applied when the drag ends.
     */
    private long newposition;

    /**
     * 弹幕
     */
    private DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    private DanmakuDataProvider mDanmakuDataProvider;
    private DanmakuSendProvider mDanmakuDataSender;
    private List<BaseDanmaku> mDanmakus;
    /**
     * Danmaku view time captured by saveDanmuState before full-screen changes.
     */
    private long mDanmakuCurrentPosition = 0;

    private VODPlayCenter mGameVideoView;
    private RelativeLayout mGameVideoLayoutView;

    private RelativeLayout mMediaControllerLayout;
    /**
     * Second controller row, shown only in full screen by show, and hidden by hide and
     * backFullScreenMode.
     */
    private RelativeLayout mMeidaControllerLayout2;

    // controller buttons
    private ImageButton mPauseButton;
    private ImageButton mFullScreenButton;
    private ImageButton mPauseButton2;

    private ImageView mDanmakuSwitcher;
    private Button mDanmakuCreater;
    private Button mCenterPlayBtn;
    private RelativeLayout mCenterPlayBtnLayout;

    private SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;

    private EditText mDanmakuMsgText;
    private Button mDanmakuSendBtn;
    private Button mDanmakuEditCloseBtn;

    // header video title
    private RelativeLayout mVideoPlayerHeader;
    private TextView mTitleText;
    private ImageButton mHeaderBackFullScreenBtn;

    // loading
    private RelativeLayout mLoadingLayout;
    private ImageView mLoadingView;
    private AnimationDrawable mLoadingAnim;

    private FrameLayout mFrameLayout;

    private int mVideoId;
    private String mVideoName;

    /**
     * All three constructors store the context and its Activity cast, then run the same init.
     */
    public RenvaNiaVideoPlayerForLetv(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) mContext;
        init();
    }

    public RenvaNiaVideoPlayerForLetv(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = (Activity) mContext;
        init();
    }

    public RenvaNiaVideoPlayerForLetv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mActivity = (Activity) mContext;
        init();
    }

    /**
     * 滑动条拖拽的监听器
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A one-hour timeout (3600000 ms) keeps the controls from fading out during the drag.
            show(3600000);
            mDragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (fromuser && mGameVideoView != null) {
                long duration = mGameVideoView.getTotalDuration();
                // Progress is out of the bar's max of 1000. For example, progress 250 on a
                // 600-second video gives 150, shown as 02:30.
                newposition = (progress * duration) / 1000L;
                if (mCurrentTime != null)
                    mCurrentTime.setText(stringForTime((int) newposition));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            MobclickAgent.onEvent(mContext, "playvideo_player_progress_drag");
            mDragging = false;
            // After completion the drag only moves the thumb, and playback is restarted through
            // the play buttons instead.
            if (!mIsPlayCompletion && mGameVideoView != null) {
                //开启显示loading
                mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_SHOW);
                mGameVideoView.seekTo((int) newposition);
                syncDanmaku(newposition);
                mPauseButton.setImageResource(R.drawable.m4399_png_video_player_pause);
                if (mCenterPlayBtnLayout != null) {
                    mCenterPlayBtnLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 视频暂停按钮
     */
    private OnClickListener mPauseListener = new OnClickListener() {
        // Shared by both pause buttons. After completion, or with no player, it restarts from the
        // beginning; otherwise it toggles by the current play state.
        public void onClick(View v) {
            MobclickAgent.onEvent(mContext, "playvideo_player_button_play_click");
            if (mIsPlayCompletion || mGameVideoView == null) {
                // Reset so that the state-2 callback for the new playback restarts the danmaku
                // view.
                isFirstPlay = true;
                mIsPlayCompletion = false;
                mProgress.setEnabled(true);
                if (mGameVideoView != null) {
                    mGameVideoView.playVideo(uu, vu, "", "", "", false);
                    //开启显示loading
                    mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_SHOW);
                    // Clearing mShowing first makes show move focus back to the pause button and
                    // reschedule the fade-out.
                    mShowing = false;
                    show(sDefaultTimeout);
                    if (mCenterPlayBtnLayout != null) {
                        mCenterPlayBtnLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // 2: playing started, 7: resumed, 3: paused
                if (mGameVideoView.getCurrentPlayState() == 2 || mGameVideoView.getCurrentPlayState() == 7) {
                    ((ImageButton) v).setImageResource(R.drawable.m4399_png_video_player_pause);
                    if (mCenterPlayBtnLayout != null) {
                        mCenterPlayBtnLayout.setVisibility(View.VISIBLE);
                    }
                    pauseAll();
                } else if (mGameVideoView.getCurrentPlayState() == 3) {
                    ((ImageButton) v).setImageResource(R.drawable.m4399_png_video_player_play);
                    if (mCenterPlayBtnLayout != null) {
                        mCenterPlayBtnLayout.setVisibility(View.GONE);
                    }
                    resumeAll();
                }
                mShowing = false;
                show(sDefaultTimeout);
            }
        }
    };

    public void showMediaController() {
        if (mMediaControllerLayout != null) {
            mMediaControllerLayout.setVisibility(VISIBLE);
        }
    }

    public void hideMediaController() {
        if (mMediaControllerLayout != null) {
            mMediaControllerLayout.setVisibility(GONE);
        }
    }

    private void showHeader() {
        if (mVideoPlayerHeader != null)
            mVideoPlayerHeader.setVisibility(VISIBLE);
    }

    private void hideHeader() {
        if (mVideoPlayerHeader != null)
            mVideoPlayerHeader.setVisibility(GONE);
    }

    /**
     * Making the overlay visible pauses the danmaku layer only on a hidden-to-visible change, so
     * repeated show messages do not pause it again. The animation is restarted on every call.
     */
    public synchronized void showLoadingAnim() {
        if (mLoadingLayout.getVisibility() == GONE) {
            mLoadingLayout.setVisibility(VISIBLE);
            pauseDanmaku();
        }
        mLoadingAnim.start();
    }

    /**
     * The danmaku layer resumes only when the player reports state 7. In other states it stays
     * paused until a later play callback or resumeAll.
     */
    public synchronized void hideLoadingAnim() {
        if (mLoadingLayout.getVisibility() == VISIBLE) {
            mLoadingLayout.setVisibility(GONE);
            if (mGameVideoView.getCurrentPlayState() == 7) {
                resumeDanmaku();
            }
        }
        mLoadingAnim.stop();
    }

    private void pauseDanmaku() {
        if (mDanmakuView != null) {
            mDanmakuView.pause();
        }
    }

    private void resumeDanmaku() {
        // Resuming is skipped until the danmaku view has finished preparing.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.resume();
        }
    }

    /**
     * The layout must be inflated before any findViewById call. Preparing the danmaku view here
     * leads to its prepared callback, which loads the danmaku list and starts playback.
     */
    private void init() {
        mToast = new ToastUtil(mContext);
        inflate(mContext, R.layout.m4399_view_renvania_video_player_for_letv, this);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_view);
        initVideoView();
        initDanmaku();
        initMediaController();
        initDanmakuSender();
        // Focus is requested so the view receives touch input from the start.
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mVideoPlayerHandler != null) {
                    if (mMediaControllerLayout.getVisibility() == GONE) {
                        mVideoPlayerHandler.sendEmptyMessage(MSG_MEDIACONTROLLER_SHOW);
                    } else {
                        mVideoPlayerHandler.sendEmptyMessage(MSG_MEDIACONTROLLER_HIDE);
                    }

                }
                return false;
            }
        });
    }

    /**
     * Must run before the danmaku list finishes loading to affect the first playback, and it also
     * affects every later replay.
     */
    public void setUuAndVu(String mUu, String mVu) {
        uu = mUu;
        vu = mVu;
    }

    private void initVideoView() {
        mGameVideoLayoutView = (RelativeLayout) findViewById(R.id.gameVideoView);
        // The player's own view is added into the gameVideoView container. release removes it
        // again.
        mGameVideoView = new VODPlayCenter(mContext, false);
        mGameVideoView.selectRateType("13");
        mGameVideoLayoutView.addView(mGameVideoView.getPlayerView());

        mGameVideoView.setProgressCallbock(new PlayerProgressCallback() {
            @Override
            public void callback(boolean flag, int currentPosition, long totalDuration) {
                // Positions are formatted with stringForTime, so they are treated as seconds.
                mEndTime.setText(stringForTime(totalDuration));
                //防止返回的当前播放进度大于视频播放总时长
                if (currentPosition > totalDuration) {
                    mCurrentTime.setText(stringForTime(totalDuration));
                } else {
                    mCurrentTime.setText(stringForTime(currentPosition));
                }
                if (mProgress != null && totalDuration > 0) {
                    // Scales the position onto the 0..1000 bar. For example, 90 of 360 gives 250.
                    // The check on totalDuration avoids division by zero before the duration is
                    // known.
                    long pos = 1000L * currentPosition / totalDuration;
                    mProgress.setProgress((int) pos);
                }
            }
        });

        mGameVideoView.setPlayerStateCallback(new PlayerStateCallback() {

            @Override
            public void onStateChange(int playerState, Object... infors) {
                // Dispatches on the player's state codes. 2, 7 and 3 are the started, resumed and
                // paused states named in the pause listener; the other branches are identified by
                // what they do and what they log.
                if (playerState == 3) {
                    if (mGameVideoView != null) {
                        LogUtil.i("onStateChange", "暂停时间：：:" + mGameVideoView.getCurrentPosition());
                    }
                } else if (playerState == 2) {
                    LogUtil.i("onStateChange", "开始播放！！！");
                    // Only the first play after a playVideo call starts the danmaku view. Later
                    // state-2 callbacks resume it.
                    if (isFirstPlay) {
                        startVideoPlayer();
                    } else {
                        if (mDanmakuView != null) {
                            mDanmakuView.resume();
                        }
                    }
                    isFirstPlay = false;
                    mPlayStatus = true;
                    // The seek bar stays disabled from initMediaController until playback first
                    // starts.
                    mProgress.setEnabled(true);
                    if (mVideoPlayerHandler != null)
                        mVideoPlayerHandler.sendEmptyMessage(MSG_MEDIACONTROLLER_HIDE);
                    // Re-applies a pause the user made while playback was still starting.
                    if (isPause) {
                        pauseAll();
                    }
                    LogUtil.i("onStateChange", "isPause！！！" + isPause);

                } else if (playerState == 7) {
                    LogUtil.i("onStateChange", "继续播放！！！");
                    mPlayStatus = true;
                } else if (playerState == 6) {
                    if (mGameVideoView != null) {
                        LogUtil.i("onStateChange", "停止时间:" + mGameVideoView.getCurrentPosition());
                    }
                } else if (playerState == -1) {
                    LogUtil.i("onStateChange", "播放出错！！！");
                    if (mVideoPlayerHandler != null) {
                        mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_HIDE);
                        mVideoPlayerHandler.sendEmptyMessage(MSG_MEDIACONTROLLER_SHOW);
                    }
                } else if (playerState == 5) {
                    // Completion disables seeking, shows the center play button with a play icon,
                    // and blocks sending danmaku until the next start.
                    LogUtil.i("onStateChange", "播放完成！！！");
                    mProgress.setEnabled(false);
                    mIsPlayCompletion = true;
                    mCenterPlayBtnLayout.setVisibility(View.VISIBLE);
                    mPauseButton.setImageResource(R.drawable.m4399_png_video_player_play);
                    isReady = false;
                } else if (playerState == 1) {
                    // Before playback begins, the loading overlay and the controls are shown.
                    LogUtil.i("onStateChange", "获取播放器地址，但是还没有播放的时候PLAYER_INIT");
                    if (mVideoPlayerHandler != null) {
                        mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_SHOW);
                        mVideoPlayerHandler.sendEmptyMessage(MSG_MEDIACONTROLLER_SHOW);
                    }
                } else if (playerState == 4) {
                    LogUtil.i("onStateChange", "拖拽完成！！！");
                    if (mVideoPlayerHandler != null)
                        mVideoPlayerHandler.sendEmptyMessage(MSG_MEDIACONTROLLER_HIDE);
                } else if (playerState == 8) {
                    // States 8 and 9 bracket buffering with the loading overlay, which also pauses
                    // and resumes the danmaku layer.
                    LogUtil.i("onStateChange", "开始缓冲！！！");
                    if (mVideoPlayerHandler != null)
                        mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_SHOW);
                } else if (playerState == 9) {
                    LogUtil.i("onStateChange", "缓冲结束！！！");
                    if (mVideoPlayerHandler != null)
                        mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_HIDE);
                }
            }
        });

        mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        mLoadingView = (ImageView) findViewById(R.id.iv_loading);

        mVideoPlayerHeader = (RelativeLayout) findViewById(R.id.rl_video_player_header);
        mTitleText = (TextView) findViewById(R.id.tv_video_player_title);
        mHeaderBackFullScreenBtn = (ImageButton) findViewById(R.id.ibtn_backFullScreen2);
        mHeaderBackFullScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button leaves full screen when active, and otherwise finishes
                // the hosting Activity.
                if (isFullScreen) {
                    saveDanmuState();
                    backFullScreenMode();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        });
        // The loading animation starts here because the overlay is presumably visible from
        // inflation until playback hides it.
        mLoadingView.setImageResource(R.anim.m4399_xml_anim_video_loading);
        mLoadingAnim = (AnimationDrawable) mLoadingView.getDrawable();
        mLoadingAnim.start();

    }

    /**
     * Finds and wires the control views. Null checks allow layouts without some buttons, but
     * mProgress is dereferenced regardless.
     */
    private void initMediaController() {
        mMediaControllerLayout = (RelativeLayout) findViewById(R.id.rl_mediaController);
        mMeidaControllerLayout2 = (RelativeLayout) findViewById(R.id.rl_mediaController2);
        mEndTime = (TextView) findViewById(R.id.time);
        mCurrentTime = (TextView) findViewById(R.id.time_current);
        mFullScreenButton = (ImageButton) findViewById(R.id.ibtn_fullScreen);
        if (mFullScreenButton != null) {
            mFullScreenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("way", "click");
                    MobclickAgent.onEvent(mContext, "playvideo_player_fullscreen", map);
                    saveDanmuState();
                    // Saving the danmaku time before switching keeps mDanmakuCurrentPosition
                    // current for both directions.
                    if (!isFullScreen) {
                        toFullScreenMode();
                    } else {
                        backFullScreenMode();
                    }
                }
            });
        }
        mPauseButton = (ImageButton) findViewById(R.id.pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mPauseButton2 = (ImageButton) findViewById(R.id.pause2);
        if (mPauseButton2 != null) {
            mPauseButton2.requestFocus();
            mPauseButton2.setOnClickListener(mPauseListener);
        }
        mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // A max of 1000 gives 0.1% seek resolution and matches the scaling in the progress
            // callback and the seek listener.
            mProgress.setMax(1000);
        }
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
                    // Sending is allowed only after playback has started and before it completes,
                    // as tracked by isReady.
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
                    // A completed video is replayed from the start with the loading overlay;
                    // otherwise it resumes through resumeAll.
                    mPauseButton.setImageResource(R.drawable.m4399_png_video_player_pause);
                    if (mIsPlayCompletion) {
                        isFirstPlay = true;
                        mIsPlayCompletion = false;
                        mProgress.setEnabled(true);
                        mGameVideoView.playVideo(uu, vu, "", "", "", false);
                        mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_SHOW);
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
    }

    private void initDanmaku() {
        mDanmakuView = (DanmakuView) findViewById(R.id.sv_danmaku);

        mDanmakuContext = DanmakuContext.create();
        // Duplicate merging is turned off, and scroll speed and text size are both scaled by 1.2.
        mDanmakuContext.setDanmakuStyle(2, 3.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f);

        if (mDanmakuView != null) {
            mParser = new AcFunDanmakuParser();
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
            mDanmakuView.setClickable(false);
        }
    }


    /**
     * Runs from the danmaku view's prepared callback. Playback starts once the list has loaded, or
     * failed to load (then without danmaku), and mPlayStatus is still true. mVideoId
     * is read here, so setVideoId must be called before the danmaku view reports prepared.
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
                // An empty result leaves the danmaku view empty but still counts as prepared.
                if (mDanmakuDataProvider.hasData()) {
                    setDanmakuData(mDanmakuDataProvider.getDanmakus());
                }
                isDanmakuPrepared = true;
                if (mPlayStatus) {
                    isFirstPlay = true;
                    mIsPlayCompletion = false;
                    mGameVideoView.playVideo(uu, vu, "", "", "", false);
                }
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                isDanmakuPrepared = true;
                // A failed list request still starts playback, just without loaded danmaku.
                if (mPlayStatus) {
                    isFirstPlay = true;
                    mIsPlayCompletion = false;
                    mGameVideoView.playVideo(uu, vu, "", "", "", false);
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("videoId", mVideoId);
        mDanmakuDataProvider.loadData("danmu-list.html", 0, params);
    }

    /**
     * The send provider's callbacks are empty, so a send result changes nothing in the UI. The
     * locally added danmaku stays shown either way.
     */
    private void initDanmakuSender() {
        mDanmakuDataSender = new DanmakuSendProvider();
        mDanmakuDataSender.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {

            }
        });
    }

    /**
     * Runs on the first state-2 callback after a playVideo call: it shows and starts the danmaku
     * layer, enables sending, and hides the controls.
     */
    private void startVideoPlayer() {
        if (!mDanmakuView.isShown()) {
            mDanmakuView.show();
        }
        mDanmakuView.start();
        isReady = true;
        hide();
    }

    /**
     * Replaces everything in the danmaku view with the given list. A null list leaves the view
     * untouched.
     */
    private void setDanmakuData(List<BaseDanmaku> danmakus) {
        mDanmakus = danmakus;
        if (mDanmakuView != null && mDanmakus != null) {
            mDanmakuView.removeAllDanmakus();
            for (int i = 0; i < mDanmakus.size(); i++) {
                BaseDanmaku danmaku = mDanmakus.get(i);
                mDanmakuView.addDanmaku(danmaku);
            }
        }
    }

    private void saveDanmuState() {
        if (mDanmakuView != null) {
            mDanmakuCurrentPosition = mDanmakuView.getCurrentTime();
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requires that createDanmaku has created mDanmakuMsgText, because it uses that field's
        // window token.
        imm.hideSoftInputFromWindow(mDanmakuMsgText.getWindowToken(), 0);
    }

    /**
     * Shows the controls and header and schedules FADE_OUT after timeout milliseconds, replacing
     * any pending one. A timeout of 0 leaves an already scheduled fade-out in place and schedules
     * none.
     */
    public void show(int timeout) {
        showMediaController();
        if (!mShowing) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            mShowing = true;
        }
        // Refreshes the pause icons and center button from the player's state on every show.
        updatePausePlay();

        if (mVideoPlayerHandler != null) {
            Message msg = mVideoPlayerHandler.obtainMessage(FADE_OUT);
            if (timeout != 0) {
                mVideoPlayerHandler.removeMessages(FADE_OUT);
                mVideoPlayerHandler.sendMessageDelayed(msg, timeout);
            }
        }

        showHeader();
        if (isFullScreen) {
            mMeidaControllerLayout2.setVisibility(View.VISIBLE);
        }
    }


    public void hide() {

        if (mShowing) {
            hideMediaController();
            mShowing = false;
        }

        hideHeader();
        // The second row is hidden in full screen or whenever it is still visible, which covers a
        // row left over from a switch out of full screen.
        if (isFullScreen || mMeidaControllerLayout2.getVisibility() == View.VISIBLE) {
            mMeidaControllerLayout2.setVisibility(GONE);
        }
    }


    /**
     * Takes seconds. 3725 gives hh=1, mm=125/60=2, ss=5, formatted as 01:02:05. 125 gives 02:05,
     * because the hour field is dropped when it is zero.
     */
    private String stringForTime(long second) {

        String strTemp = null;
        long hh = second / 3600;
        long mm = second % 3600 / 60;
        long ss = second % 60;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        return strTemp;
    }


    /**
     * Each pause button gets the pause icon while the state is 2 or 7 and the play icon otherwise.
     * The center button is shown only when not playing and the loading overlay is hidden. If
     * mPauseButton is null, neither button is updated.
     */
    private void updatePausePlay() {
        if (mPauseButton == null) {
            return;
        }
        if (!mIsPlayCompletion && mGameVideoView != null) {
            LogUtil.i(TAG, mGameVideoView.getCurrentPlayState() + "");
            if (mGameVideoView.getCurrentPlayState() == 2 || mGameVideoView.getCurrentPlayState() == 7) {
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
        if (mPauseButton2 == null) {
            return;
        }
        if (!mIsPlayCompletion && mGameVideoView != null) {
            if (mGameVideoView.getCurrentPlayState() == 2 || mGameVideoView.getCurrentPlayState() == 7) {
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

    private void showStateBar() {
        WindowManager.LayoutParams attr = mActivity.getWindow()
                .getAttributes();
        // Clears FLAG_FULLSCREEN from the current window attributes and writes them back, then
        // clears FLAG_LAYOUT_NO_LIMITS, undoing hideStateBar.
        attr.flags = (attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN));
        mActivity.getWindow().setAttributes(attr);
        mActivity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void hideStateBar() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the video can use the area under the
        // status bar.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mActivity.getWindow().setAttributes(lp);
        mActivity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Takes a position in seconds and multiplies by 1000 for the danmaku view. If the video is not
     * in state 2 or 7, the danmaku view is paused after the seek so it does not run ahead of a
     * paused or buffering video.
     */
    public void syncDanmaku(long newposition) {
        if (mGameVideoView != null && mDanmakuView != null) {
            mDanmakuView.seekTo(newposition * 1000);
            if (mGameVideoView.getCurrentPlayState() != 2 && mGameVideoView.getCurrentPlayState() != 7) {
                mDanmakuView.pause();
            }
        }
    }

    private void toFullScreenMode() {
        LogUtil.i(TAG, "toFullScreenMode");
        // If already in landscape, the sensor orientation is requested so the device can still
        // rotate. From portrait, landscape is forced.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mActivity != null) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            if (mActivity != null) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // fullscreen
        isFullScreen = true;
        mFullScreenButton.setImageResource(R.drawable.m4399_png_video_player_back_fullscreen);

        // controller
        mPauseButton.setVisibility(View.GONE);
        hideStateBar();
        showHeader();
        show(sDefaultTimeout);
    }

    /**
     * Only 1 and 2, the values of Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE,
     * are forwarded to the player. Other values are ignored.
     */
    public void setConfiguration(int orientation){
        if(orientation == 1){
            mGameVideoView.changeOrientation(1);
        }else if(orientation == 2){
            mGameVideoView.changeOrientation(2);
        }
    }

    /**
     * Forces portrait if needed, restores the pause button and status bar, hides the header and
     * second row, then shows the controls again.
     */
    public void backFullScreenMode() {
        LogUtil.i(TAG, "backFullScreenMode");
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // not full screen
        isFullScreen = false;
        mFullScreenButton.setImageResource(R.drawable.m4399_png_video_player_fullscreen);

        // controller
        mPauseButton.setVisibility(View.VISIBLE);
        showStateBar();
        hideHeader();

        mMeidaControllerLayout2.setVisibility(GONE);
        show(sDefaultTimeout);
    }


    /**
     * Releases the danmaku view and player, and removes the player's view. After this,
     * mGameVideoView and mVideoPlayerHandler are null, so methods that guard on them stop acting.
     */
    public void release() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        if (mGameVideoView != null) {
            mGameVideoView.stopVideo();
            mGameVideoView.destroyVideo();
            mGameVideoLayoutView.removeAllViews();
        }
        if (mVideoPlayerHandler != null) {
            mVideoPlayerHandler.removeMessages(MSG_LOADING_SHOW);
            mVideoPlayerHandler.removeMessages(MSG_LOADING_HIDE);
            mVideoPlayerHandler = null;
        }
        mGameVideoView = null;
    }

    /**
     * Hides the loading overlay, clears mPlayStatus so a pending danmaku load will not start
     * playback, sets isPause, and pauses the video and danmaku layer.
     */
    public void pauseAll() {
        if (mVideoPlayerHandler != null) {
            mVideoPlayerHandler.sendEmptyMessage(MSG_LOADING_HIDE);
        }
        setPlayStatus(false);
        isPause = true;
        if (mGameVideoView != null) {
            mGameVideoView.pauseVideo();
            mDanmakuView.pause();
        }
        mCenterPlayBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A real resume happens only from state 3. In any other state the video is stopped and the
     * center play button is shown, so a later tap restarts through the center button.
     */
    public void resumeAll() {
        setPlayStatus(true);
        isPause = false;
        if (mGameVideoView != null) {
            if (mGameVideoView.getCurrentPlayState() == 3) {
                mGameVideoView.resumeVideo();
                mDanmakuView.resume();
                mCenterPlayBtnLayout.setVisibility(View.GONE);
            } else {
                mGameVideoView.stopVideo();
                mCenterPlayBtnLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Read by loadDanmakuData and by each send, so it must be set before the danmaku view reports
     * prepared.
     */
    public void setVideoId(int videoId) {
        mVideoId = videoId;
    }

    public void setVideoName(String videoName) {
        mVideoName = videoName;
    }

    /**
     * True only in state 2. A video resumed into state 7 reports false here.
     */
    public boolean isPlaying() {
        return mGameVideoView.getCurrentPlayState() == 2;
    }

    private int lastVideoViewPosition = 0;
    private long lastDanmakuPosition = 0;

    /**
     * Records whether the video was in state 2 and its position, then pauses both layers.
     */
    public void saveVideoPlayerState() {
        mIsPlaying = mGameVideoView.getCurrentPlayState() == 2;
        pauseAll();
        lastVideoViewPosition = mGameVideoView.getCurrentPosition();
    }

    /**
     * Pauses first so that resumeAll finds state 3 and resumes. If the player reports another
     * state, resumeAll stops the video instead.
     */
    public void resumeVideoPlayerState() {
        pauseAll();
        resumeAll();
    }

    /**
     * Static and holding a WeakReference, so queued messages do not keep the view alive. Messages
     * arriving after the view is collected are dropped.
     */
    private static class VideoPlayerHandler extends Handler {

        private final WeakReference<RenvaNiaVideoPlayerForLetv> mVideoPlayerRef;

        public VideoPlayerHandler(RenvaNiaVideoPlayerForLetv videoPlayer) {
            mVideoPlayerRef = new WeakReference<RenvaNiaVideoPlayerForLetv>(videoPlayer);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mVideoPlayerRef != null && mVideoPlayerRef.get() != null) {
                switch (msg.what) {
                    case FADE_OUT:
                        mVideoPlayerRef.get().hide();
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
                    case MSG_MEDIACONTROLLER_SHOW:
                        // Shows the controls with the same 3000 ms fade-out as sDefaultTimeout.
                        mVideoPlayerRef.get().show(3000);
                        break;
                    case MSG_MEDIACONTROLLER_HIDE:
                        mVideoPlayerRef.get().hide();
                        break;
                }
            }
        }
    }


    private boolean mIsResumeVideoPlayerState = false;

    /**
     * Toggles the danmaku layer's visibility and the given ImageView's icon. The full-screen icon
     * set is used when in full screen.
     */
    public void switchDanmaku(View v) {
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


    /**
     * Pauses playback and opens a bottom or top dialog for typing a danmaku. States 2, 7, 8, 9 and
     * 4 count as playing, so dismissing the dialog resumes only those.
     */
    public void createDanmaku() {
        MobclickAgent.onEvent(mContext, "playvideo_player_danmu_button_send_click");
        hide();
        LogUtil.i("onStateChange", "zhuangtai ！！！" + mGameVideoView.getCurrentPlayState());
        mIsPlaying = mGameVideoView.getCurrentPlayState() == 2 || mGameVideoView.getCurrentPlayState() == 7 ||
                mGameVideoView.getCurrentPlayState() == 8 || mGameVideoView.getCurrentPlayState() == 9 ||
                mGameVideoView.getCurrentPlayState() == 4;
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

        // Dismissing the dialog by any route runs mDismissListener, which restores the full-screen
        // status bar state and resumes playback if it was playing.
        final Dialog dialog = new Dialog(mContext, R.style.danmaku_edit_dialog);
        dialog.setContentView(dialogView);
        dialog.setOnDismissListener(mDismissListener);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mDanmakuMsgText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
        // In full screen the status bar is shown while the dialog is open, and the dialog sits at
        // the top.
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

                if (!TextUtils.isEmpty(danmuMsg)) {
                    // The limit is on the encoded byte length, not the character count. An
                    // over-long message keeps the dialog open.
                    if (danmuMsg.getBytes().length > 75) {
                        mToast.show(mContext.getResources().getString(R.string.danmu_words_over));
                        return;
                    }
                    // A hidden danmaku layer is reopened so the user's own message is visible.
                    if (!isDanmuOpen) {
                        // open danmu
                        mDanmakuView.show();
                        mDanmakuSwitcher.setImageResource(R.drawable.m4399_png_fullscreen_danmu_icon_switch_open);
                        switchDanmaku(mActivity.findViewById(R.id.tv_danmu_switch));
                        mToast.show(mContext.getResources().getString(R.string.danmu_open));
                    }
                    BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(1);
                    if (danmaku == null || mDanmakuView == null) {
                        return;
                    }
                    danmaku.text = danmuMsg;
                    danmaku.padding = 5;
                    danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
                    // Timed 200 ms after the danmaku view's current time, so it appears just after
                    // sending.
                    danmaku.time = mDanmakuView.getCurrentTime() + 200;
                    danmaku.textSize = DensityUtil.getDensity(mContext) * (13);
                    danmaku.textColor = Color.RED;
                    danmaku.textShadowColor = Color.WHITE;
                    danmaku.borderColor = Color.GREEN;
                    mDanmakuView.addDanmaku(danmaku);
                    // send danmu

                    RequestParams params = new RequestParams();
                    params.put("videoId", mVideoId);
                    params.put("content", danmuMsg);
                    params.put("relate_time", mGameVideoView.getCurrentPosition() * 1000);
                    mDanmakuDataSender.loadData("danmu-send.html", 1, params);
                    hideSoftInput();
                    dialog.dismiss();
                } else {
                    mToast.show(mContext.getResources().getString(R.string.danmu_no_words));
                }
            }
        });


    }

    /**
     * Runs for every dismissal of the send dialog.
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

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * Rotation into landscape enters full screen and picks the full-screen switcher icon. Rotation
     * into portrait leaves full screen.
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
            Log.i(TAG,"横屏！！！！");

        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //判断是否全屏
                if (isFullScreen) {
                    saveDanmuState();
                    backFullScreenMode();
                }
                Log.i(TAG,"竖屏！！！！");
                // Unless the EmulatorUtil check returns true, the sensor orientation is requested
                // again one second later, so the user can rotate back after a forced portrait.
                if(!EmulatorUtil.checkBluestacks()){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    },1000);
                }

            }
        }
    }

    /**
     * Always uses the non-full-screen icon set.
     */
    public void checkDanmuSwitch(View v) {
        if (isDanmuOpen) {
            ((ImageView) v).setImageResource(R.drawable.m4399_png_danmu_icon_switch_open);
        } else {
            ((ImageView) v).setImageResource(R.drawable.m4399_png_danmu_icon_switch_close);
        }
    }

    private void setPlayStatus(boolean status) {
        mPlayStatus = status;
    }

    /**
     * Reports true while the player is in state 2, and otherwise reports the last value set by
     * pause, resume or play callbacks.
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
