/*
 * Plays one live stream in a VideoView and layers portrait and landscape control bars, chat,
 * danmaku, gift panes and gift messages over it. enterActivity packs the LiveEntity into a
 * "playData" bundle. onCreate reads it back, builds the player and views, creates the HTTP client,
 * starts playback and posts a join report. A status of 0 goes straight to the end screen.
 * Fragments and other callers push state in through the public methods such as setChatJoined,
 * addOnlineCount, onStreamEnded and the gift methods. The streamEnded flag decides whether player
 * errors, completion and buffering mean a retryable failure or the end screen. Handler message 0
 * hides the controls six seconds after they are shown.
 */
package com.renvania.media.live.player;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.renvania.media.im.LiveManager;
import com.renvania.media.hxchat.entity.ShareEntity;
import com.renvania.media.library.util.DensityUtil;
import com.renvania.media.library.util.ToastUtil;
import com.renvania.media.library.widget.CommonDialog;
import com.renvania.media.library.widget.PromptDialog;
import com.renvania.media.live.player.entity.GiftMsg;
import com.renvania.media.live.player.entity.LiveEntity;
import com.renvania.media.live.player.http.ResponseHandler;
import com.renvania.media.live.player.listener.ClickListener;
import com.renvania.media.live.player.util.KeyboardUtil;
import com.renvania.media.live.player.util.NetworkUtil;
import com.renvania.media.live.player.widget.GiftControlPane;
import com.renvania.media.player.widget.LoadingView;
import com.renvania.media.player.widget.VideoView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LivePlayerActivity extends FragmentActivity {

    /**
     * Landscape chat input box; sendChatMessage reads its trimmed text and clears it after a
     * successful send.
     */
    private EditText topEditText;

    private TextView topSendView;
    /**
     * Landscape input bar; the touch handler, the comment button, showEndScreen and onBackPressed
     * all check its visibility to decide what a touch or back press does.
     */
    private RelativeLayout topInputLayout;

    /**
     * Set from outside through setChatJoined; until it is true the landscape comment button
     * refuses to open the input bar.
     */
    private boolean chatJoined = false;
    /**
     * Checked before chatJoined, so a banned user gets the ban toast even while chat is still
     * joining.
     */
    private boolean chatBanned = false;

    // 礼物
    private GifImageView superGiftEffect;

    // 连接丢失相关
    private NetworkChangeReceiver networkReceiver;
    /**
     * True only while a user-started share waits for the server; the response handler shares or
     * shows a toast only when it is set, then clears it.
     */
    private boolean shareRequested = false;

    // 聊天消息相关
    private ChatFragment chatFragment;

    /**
     * Created in initNetwork with a 5000 ms timeout and used for the join report and share
     * requests; onDestroy cancels everything still running on it.
     */
    private com.loopj.android.http.AsyncHttpClient httpClient;
    private AsyncHttpResponseHandler shareResponseHandler;
    /**
     * Null until a share response is parsed; once set, shareLive hands it straight to the share
     * listener without another request.
     */
    private ShareEntity shareEntity;

    /**
     * Set in onStop and consumed in onResume, so the gift controller is resumed only after the
     * activity was stopped, not after a plain pause.
     */
    private boolean resumePending = false;

    // 竖屏控制器
    private RelativeLayout portraitLayout;
    private ImageView leaveLiveButton;
    private ImageView portraitShareButton;
    private ImageView fullScreenButton;
    private TextView portraitPeopleCount;

    // 播放器相关控件
    private VideoView player;
    /**
     * Covers the player until the first onPrepared hides it.
     */
    private View floatMask;
    private LoadingView loadingView;
    /**
     * Shown when playback fails or completes before the stream is known to have ended; a click on
     * it retries playback.
     */
    private View errorView;

    // 网络状态相关
    private boolean streamEnded = false;
    /**
     * Built lazily by showNetworkDialog and reused, so repeated network changes never stack
     * dialogs.
     */
    private Dialog networkDialog;

    // 直播结束控件
    private ImageView liveEndView;
    private ImageView leaveEndView;

    // 播放器尺寸
    private RelativeLayout playerContainer;
    /**
     * Portrait player size at a 16:9 ratio, e.g. width 1080 gives height 1080 * 9 / 16 = 607 after
     * integer division; it is restored when the device returns to portrait.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Both animations are shared by the landscape title bar and the input bar.
     */
    private Animation slideInTop;
    private Animation slideOutTop;

    // 横屏控制器
    private RelativeLayout landscapeLayout;
    private ImageView backToPortraitButton;
    private TextView liveTitleView;
    private TextView landscapePeopleCount;
    private ImageView toggleDanmakuButton;
    private LinearLayout toggleDanmakuLayout;
    private TextView landscapeShareView;
    private Button landscapeGiftButton;
    private Button landscapeCommentButton;
    private FrameLayout danmakuLayout;
    /**
     * Landscape title bar; touching the player toggles it, and message 0 hides it and turns
     * fullscreen back on.
     */
    private RelativeLayout titleLayout;

    // 弹幕相关
    private DanmakuFragment danmakuFragment;

    // 底部相关
    private FrameLayout contentOther;
    /**
     * Gift pane; its orientation is kept in sync in onConfigurationChanged, and touches outside it
     * close it.
     */
    private GiftControlPane giftControlPane;

    // 礼物显示控件
    private LinearLayout giftMsgContainer;
    /**
     * Receives gift message lists through addGiftMessages and insertGiftMessages; it is resumed
     * after onStop and released in onDestroy.
     */
    private GiftMessageController giftMessageController;

    private LiveEntity liveEntity;

    private int playTime;
    /**
     * Starts at the entity's online count and then changes by the deltas passed to addOnlineCount.
     */
    private int onlineCount;
    /**
     * The same bundle is passed unchanged to ChatFragment as its arguments.
     */
    private Bundle playData;

    /**
     * Holds the last accepted message, so sending the identical trimmed text twice in a row is
     * rejected.
     */
    private String lastSentText = "";

    // 自动隐藏控制栏
    private Handler uiHandler = new Handler() {
        // Message 0 hides whichever control layer fits the current orientation, read when the
        // message is delivered rather than when it was posted; each poster calls removeMessages(0)
        // first, so a new post restarts the six-second countdown instead of adding a second one.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        portraitLayout.setVisibility(View.GONE);
                    } else {
                        titleLayout.setVisibility(View.GONE);
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getWindow().setAttributes(attrs);
                    }
                    break;
            }

        };
    };

    /**
     * Keeps the screen on for the whole session. If the entity is missing it stops before any
     * views, network or receiver are set up, and the lifecycle methods then skip their work
     * through their null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.m4399_activity_live_player);

        // 设置数据
        readPlayData();

        if (liveEntity == null) {
            ToastUtil.show(this, "直播数据异常！");
            return;
        }

        // 礼物相关初始化
        giftMsgContainer = (LinearLayout) findViewById(R.id.ll_gift_msg_container);
        superGiftEffect = (GifImageView) findViewById(R.id.gif_super_gift_effect);
        LinearLayout giftMsgLayout1 = (LinearLayout) findViewById(R.id.ll_gift_msg_layout1);
        LinearLayout giftMsgLayout2 = (LinearLayout) findViewById(R.id.ll_gift_msg_layout2);
        giftMessageController = new GiftMessageController(this, giftMsgLayout1, giftMsgLayout2, superGiftEffect);
        contentOther = (FrameLayout) findViewById(R.id.content_other);
        giftControlPane = (GiftControlPane) findViewById(R.id.gift_control_pane);
        giftControlPane.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        giftControlPane.setLiveInfo(liveEntity);

        initPlayer();
        initErrorView();

        // 初始化控件
        initViews();

        // 初始化网络通信对象
        initNetwork();

        // Sets the stream path only when the status is not 0; status 0 falls through to
        // showEndScreen further down.
        startPlayback();

        reportJoinLeave(true);

        // A status of 0 skips both the danmaku fragment and the network receiver, so
        // networkReceiver stays null and onDestroy does not unregister it.
        if (liveEntity.getStatus() != 0) {
            // The fragment is added only on a fresh start; after a restore the danmakuFragment
            // field stays null, so every danmaku call in this class is skipped.
            if (savedInstanceState == null) {
                // 增加弹幕
                danmakuFragment = new DanmakuFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_danmaku_layout, danmakuFragment).commit();
            }

            // 网络状态监听
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(networkReceiver, filter);
        } else {
            showEndScreen();
        }

    }

    /**
     * Reads the bundle written by enterActivity; liveEntity is null when the bundle has no entity,
     * and playTime falls back to -1 when its key is absent.
     */
    private void readPlayData() {
        playData = getIntent().getBundleExtra("playData");
        liveEntity = (LiveEntity) playData.getSerializable("liveEntity");
        playTime = playData.getInt("playTime", -1);
        if (liveEntity != null) {
            onlineCount = liveEntity.getOnlineCount();
        }
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Wires the player listeners. onPrepared hides the mask and error view and starts
        // playback. Error and completion either show the end screen (after onStreamEnded) or the
        // retry view. A buffering start after the stream has ended is treated as the end of the
        // feed.
        player = (VideoView) findViewById(R.id.yp_player);
        floatMask = findViewById(R.id.player_float_mask);

        loadingView = (LoadingView) findViewById(R.id.yp_player_loading);
        loadingView.setLoadingMsg("直播努力加载中...");

        player.setPlayLive(true);
        player.setLoadingListener(loadingView);

        // 播放准备监听
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                floatMask.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                if (player != null) {
                    player.start();
                }
            }
        });

        // 播放错误监听
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
                if (streamEnded) {
                    showEndScreen();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });

        // 播放信息监听
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                if (streamEnded && i == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showEndScreen();
                }
                // Returns false so info events are not reported as consumed; this listener only
                // watches for the post-end buffering case.
                return false;
            }
        });

        // 播放完成监听
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (streamEnded) {
                    showEndScreen();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化播放出错提示View
     */
    private void initErrorView() {
        // The error view offers a retry: when NetworkUtil reports -1 it shows the network toast
        // and stays visible, otherwise it hides and calls startPlayback again.
        errorView = findViewById(R.id.yp_player_error);
        TextView errorTv = (TextView) errorView.findViewById(R.id.tv_error_msg);
        errorTv.setText(R.string.video_live_net_error);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.getNetworkType(getApplicationContext()) == -1) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.network_error));
                } else {
                    errorView.setVisibility(View.GONE);
                    startPlayback();
                }
            }
        });
    }

    /**
     * Looks up every control and attaches its listeners, creates the chat fragment and starts the
     * first six-second auto-hide. Several click handlers call the event listener from LiveManager
     * only when it is set, and pass a "类型" value naming the orientation.
     */
    private void initViews() {

        leaveEndView = (ImageView) findViewById(R.id.iv_leave_end);
        leaveEndView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                    HashMap<String, String> valueMap = new HashMap<String, String>();
                    valueMap.put("类型", "竖屏");
                    LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_back_click", valueMap);
                }
                onBackPressed();
            }
        });

        playerContainer = (RelativeLayout) findViewById(R.id.yp_player_container);
        // 宽高比16:9
        screenWidth = DensityUtil.getScreenWidth(this);
        screenHeight = screenWidth * 9 / 16;
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        playerContainer.setLayoutParams(params);

        // ACTION_DOWN toggles the controls for the current orientation. In portrait it shows or
        // hides portraitLayout. In landscape an open input bar claims the touch, a touch above an
        // open gift pane only closes the pane, and otherwise the title bar slides in or out
        // together with the fullscreen flag. Showing any controls restarts the hide timer.
        playerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        if (portraitLayout.getVisibility() == View.VISIBLE) {
                            portraitLayout.setVisibility(View.GONE);
                        } else {
                            portraitLayout.setVisibility(View.VISIBLE);
                            uiHandler.removeMessages(0);
                            uiHandler.sendEmptyMessageDelayed(0, 6000);
                        }
                    } else {
                        if (topInputLayout.getVisibility() == View.VISIBLE) {
                            // Returning true on ACTION_DOWN claims the gesture, so the matching
                            // ACTION_UP reaches this listener and closes the input bar below.
                            return true;
                        } else if (giftControlPane.getPaneVisibility() == View.VISIBLE && event.getRawY() < giftControlPane.getLocationY()) {
                            giftControlPane.hidePane();
                            return false;
                        }

                        if (titleLayout.getVisibility() == View.VISIBLE) {
                            titleLayout.startAnimation(slideOutTop);
                            titleLayout.setVisibility(View.GONE);

                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            getWindow().setAttributes(attrs);
                        } else {
                            titleLayout.startAnimation(slideInTop);
                            titleLayout.setVisibility(View.VISIBLE);

                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow().setAttributes(attrs);

                            uiHandler.removeMessages(0);
                            uiHandler.sendEmptyMessageDelayed(0, 6000);
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Closes the landscape input bar on release; this runs only for gestures whose
                    // ACTION_DOWN was claimed above.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (topInputLayout.getVisibility() == View.VISIBLE) {
                            topInputLayout.startAnimation(slideOutTop);
                            topInputLayout.setVisibility(View.GONE);
                        }
                    }
                }

                return false;
            }
        });

        liveEndView = (ImageView) findViewById(R.id.iv_live_end);
        liveEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // 竖屏控制器
        portraitLayout = (RelativeLayout) findViewById(R.id.rl_portrait_layout);

        leaveLiveButton = (ImageView) findViewById(R.id.iv_leave_live);
        leaveLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                    HashMap<String, String> valueMap = new HashMap<String, String>();
                    valueMap.put("类型", "竖屏");
                    LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_back_click", valueMap);
                }
                onBackPressed();
            }
        });

        portraitShareButton = (ImageView) findViewById(R.id.iv_portrait_share_live);
        portraitShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                    HashMap<String, String> valueMap = new HashMap<String, String>();
                    valueMap.put("类型", "竖屏");
                    LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_share_click", valueMap);
                }
                shareLive();
            }
        });

        // Only requests landscape; the player size and layout swap are applied in
        // onConfigurationChanged.
        fullScreenButton = (ImageView) findViewById(R.id.iv_to_full_screen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                    LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_fullscreen_click", null);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        portraitPeopleCount = (TextView) findViewById(R.id.tv_portrait_people_count);
        // The count is shown as the number followed by 人, e.g. 120 becomes "120人".
        portraitPeopleCount.setText(onlineCount + "人");

        landscapeLayout = (RelativeLayout) findViewById(R.id.rl_landscape_layout);
        danmakuLayout = (FrameLayout) findViewById(R.id.fl_danmaku_layout);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);

        backToPortraitButton = (ImageView) findViewById(R.id.btn_back_to_portrait);
        backToPortraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                    HashMap<String, String> valueMap = new HashMap<String, String>();
                    valueMap.put("类型", "横屏");
                    LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_back_click", valueMap);
                }
                onBackPressed();
            }
        });

        liveTitleView = (TextView) findViewById(R.id.tv_live_title);
        liveTitleView.setText(liveEntity.getLiveTitle());

        landscapePeopleCount = (TextView) findViewById(R.id.tv_landscape_people_count);
        landscapePeopleCount.setText(onlineCount + "人");

        // The state is read from danmakuLayout's visibility, and the icon is switched to match.
        // toggleDanmakuButton is assigned just below, before any click can run this handler.
        toggleDanmakuLayout = (LinearLayout) findViewById(R.id.ll_toggle_danmaku);
        toggleDanmakuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (danmakuLayout.getVisibility() == View.VISIBLE) {
                    if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                        HashMap<String, String> valueMap = new HashMap<String, String>();
                        valueMap.put("类型", "关闭");
                        LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_switch_danmu_click", valueMap);
                    }
                    danmakuLayout.setVisibility(View.GONE);
                    if (danmakuFragment != null) {
                        danmakuFragment.hideDanmaku();
                    }
                    toggleDanmakuButton.setBackgroundResource(R.drawable.m4399_png_live_danmaku_close);
                } else {
                    if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                        HashMap<String, String> valueMap = new HashMap<String, String>();
                        valueMap.put("类型", "开启");
                        LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_switch_danmu_click", valueMap);
                    }
                    danmakuLayout.setVisibility(View.VISIBLE);
                    if (danmakuFragment != null) {
                        danmakuFragment.showDanmaku();
                    }
                    toggleDanmakuButton.setBackgroundResource(R.drawable.m4399_png_live_danmaku_open);
                }
            }
        });

        toggleDanmakuButton = (ImageView) findViewById(R.id.btn_toggle_danmaku);

        landscapeShareView = (TextView) findViewById(R.id.tv_landscape_share_live);
        landscapeShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                    HashMap<String, String> valueMap = new HashMap<String, String>();
                    valueMap.put("类型", "横屏");
                    LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_share_click", valueMap);
                }
                shareLive();
            }
        });

        // Toggles the gift pane, and openGiftPane decides between showing it and asking a visitor
        // to log in.
        landscapeGiftButton = (Button) findViewById(R.id.btn_landscape_gift);
        landscapeGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                    HashMap<String, String> valueMap = new HashMap<String, String>();
                    valueMap.put("类型", "横屏");
                    valueMap.put("登录", (!LiveManager.getInstance().isVisitor()) + "");
                    LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_opengift_click", valueMap);
                }
                if (giftControlPane != null && giftControlPane.getPaneVisibility() == View.VISIBLE) {
                    giftControlPane.hidePane();
                } else {
                    openGiftPane();
                }
            }
        });

        // Checks run in order: ban, then chat not joined, then visitor (login dialog whose confirm
        // asks the chat fragment to log in), and only then the input bar toggles. Opening it
        // focuses the box, shows the keyboard and hides the title bar in fullscreen so the two top
        // bars never show together.
        landscapeCommentButton = (Button) findViewById(R.id.btn_landscape_comment);
        landscapeCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (LiveManager.getInstance().getOnUmengEventListener() != null) {
                    HashMap<String, String> valueMap = new HashMap<String, String>();
                    valueMap.put("类型", "横屏");
                    LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_openedit_click", valueMap);
                }

                if (giftControlPane != null && giftControlPane.getPaneVisibility() == View.VISIBLE) {
                    giftControlPane.hidePane();
                }

                if (chatBanned) {
                    ToastUtil.show(LivePlayerActivity.this, "您已被房管禁言！");
                } else if (!chatJoined) {
                    ToastUtil.show(LivePlayerActivity.this, "聊天加入中，请稍等");
                } else if (!LiveManager.getInstance().isVisitor()) {
                    if (topInputLayout.getVisibility() != View.VISIBLE) {
                        topInputLayout.setVisibility(View.VISIBLE);

                        topInputLayout.startAnimation(slideInTop);

                        topEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(topEditText, 0);

                        if (titleLayout.getVisibility() == View.VISIBLE) {
                            titleLayout.startAnimation(slideOutTop);
                            titleLayout.setVisibility(View.GONE);

                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            getWindow().setAttributes(attrs);
                        }
                    } else {
                        topInputLayout.startAnimation(slideOutTop);
                        topInputLayout.setVisibility(View.GONE);
                    }

                } else {
                    CommonDialog commonDialog = new CommonDialog(LivePlayerActivity.this, "登录后可发送，请先登录哦", "取消", "登录");
                    commonDialog.setDialogCallback(new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            if (chatFragment != null) {
                                chatFragment.requestLogin();
                            }

                        }
                    });
                    commonDialog.show();
                }
            }
        });

        topInputLayout = (RelativeLayout) findViewById(R.id.rl_top_input_layout);
        // Consumes every touch on the input bar itself.
        topInputLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        topEditText = (EditText) findViewById(R.id.et_top_edit);
        topEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the listed IME action id or a key event with the listed key code hides
                // the keyboard and sends; any other action returns false and is left to the
                // default handling.
                if (5 == actionId || (event != null && 66 == event.getKeyCode())) {
                    KeyboardUtil.hideSoftInput(LivePlayerActivity.this, topEditText);
                    sendChatMessage();
                    return true;
                }
                return false;
            }
        });

        topSendView = (TextView) findViewById(R.id.tv_top_send);
        topSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });

        slideInTop = AnimationUtils.loadAnimation(this, R.anim.m4399_xml_anim_slide_in_top);
        slideOutTop = AnimationUtils.loadAnimation(this, R.anim.m4399_xml_anim_slide_out_top);

        // The chat fragment replaces content_other on every creation, unlike the danmaku fragment,
        // which is added only on a fresh start.
        chatFragment = new ChatFragment();
        chatFragment.setArguments(playData);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_other, chatFragment).commit();

        uiHandler.removeMessages(0);
        uiHandler.sendEmptyMessageDelayed(0, 6000);
    }

    /**
     * Validates the trimmed landscape input before sending: empty text, more than 60 characters,
     * or text equal to the last accepted message each show a toast and keep the box. For example "
     * hi  " trims to "hi", and sending "hi" again right after is rejected. Accepted text goes to
     * both danmaku and chat. The analytics event fires on every attempt, including rejected ones.
     */
    private void sendChatMessage() {
        if (LiveManager.getInstance().getOnUmengEventListener() != null) {
            HashMap<String, String> valueMap = new HashMap<String, String>();
            valueMap.put("类型", "横屏");
            LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_chatsend_click", valueMap);
        }
        String msg = topEditText.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show(this, "不能发送空白内容哦", Toast.LENGTH_SHORT);
        } else if (msg.length() > 60) {
            ToastUtil.show(this, "字数不能超过60字", Toast.LENGTH_SHORT);
        } else if (lastSentText.equals(msg)) {
            ToastUtil.show(this, "不能发送重复内容", Toast.LENGTH_SHORT);
        } else {
            lastSentText = msg;

            String content = topEditText.getText().toString().trim();
            topEditText.setText("");
            topInputLayout.setVisibility(View.GONE);

            if (danmakuFragment != null) {
                danmakuFragment.sendDanmaku(content);
            }

            if (chatFragment != null) {
                chatFragment.sendMessage(content);
            }
        }
    }

    /**
     * Changes the shared entity and pushes it to the gift pane again, so later gift requests use
     * the new room id.
     */
    public void updateRoomId(int roomId) {
        liveEntity.setRoomId(roomId);
        giftControlPane.setLiveInfo(liveEntity);
    }

    /**
     * Marks the stream as ended. If the player is still playing it returns and lets the buffering,
     * completion or error listeners show the end screen once playback stalls. Otherwise it stops
     * playback and shows the end screen at once, including when the player is already null.
     */
    public void onStreamEnded() {
        streamEnded = true;

        if (player != null) {
            if (!player.isPlaying()) {
                player.stopPlayback();
            } else {
                return;
            }
        }
        showEndScreen();
    }

    /**
     * Plain danmaku with VIP level 0, no URL and scale 1.
     */
    public void sendDanmaku(String content) {
        addDanmaku(content, 0, null, 1);
    }

    public void addDanmaku(String content, int viplevel, String url, float scale) {
        if (danmakuFragment != null) {
            danmakuFragment.addDanmaku(content, viplevel, url, scale);
        }
    }

    /**
     * Adds a delta to the count and refreshes both labels; e.g. 120 and 3 gives "123人".
     */
    public void addOnlineCount(int count) {
        onlineCount += count;
        portraitPeopleCount.setText(onlineCount + "人");
        landscapePeopleCount.setText(onlineCount + "人");
    }

    public void setChatJoined(boolean chatJoined) {
        this.chatJoined = chatJoined;
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
    }

    /**
     * Stops playback and nulls the player so every later null check skips it, which also makes a
     * repeated call harmless. In landscape it closes the input bar and forces portrait, then tells
     * the chat fragment the live has ended.
     */
    private void showEndScreen() {
        if (player != null) {
            player.stopPlayback();
            player = null;
        }

        leaveEndView.setVisibility(View.VISIBLE);
        liveEndView.setVisibility(View.VISIBLE);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (topInputLayout.getVisibility() == View.VISIBLE) {
                topInputLayout.setVisibility(View.GONE);
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (chatFragment != null) {
            chatFragment.onLiveEnded();
        }
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        // Does nothing for status 0 or once showEndScreen has nulled the player. The path is set
        // only when the player is not already playing and the URL is non-empty, so a retry during
        // playback only makes the view visible.
        if (liveEntity.getStatus() != 0) {
            if (player != null) {
                player.setVisibility(View.VISIBLE);
                if (!player.isPlaying() && !TextUtils.isEmpty(liveEntity.getLiveUrl())) {
                    player.setVideoPath(liveEntity.getLiveUrl());
                }
            }
        }
    }

    /**
     * Both gift methods hand the lists to giftMessageController, which decides how they are queued
     * and shown.
     */
    public void addGiftMessages(List<GiftMsg> giftMsgs) {
        giftMessageController.addMessages(giftMsgs);
    }

    public void insertGiftMessages(List<GiftMsg> giftMsgs) {
        giftMessageController.insertMessages(giftMsgs);
    }

    public void showGiftContainer() {
        giftMsgContainer.setVisibility(View.VISIBLE);
    }

    public void hideGiftContainer() {
        giftMsgContainer.setVisibility(View.GONE);
    }

    /**
     * The share handler disables both share controls while a request runs and enables them again
     * on success or failure. Only a response whose code is 100 delivers shareEntity to the share
     * listener; any other code, or a failure, shows a toast. Both outcomes act only for a share
     * the user asked for.
     */
    private void initNetwork() {
        httpClient = new com.loopj.android.http.AsyncHttpClient();
        httpClient.setTimeout(5000);

        shareResponseHandler = new ResponseHandler() {
            @Override
            public void onStart() {
                portraitShareButton.setClickable(false);
                landscapeShareView.setClickable(false);
            }

            @Override
            public void onSuccess() {

                if (portraitShareButton != null) {

                    portraitShareButton.setClickable(true);
                    landscapeShareView.setClickable(true);

                    if (code == 100) {
                        if (shareRequested) {
                            if (LiveManager.getInstance().getOnShareListener() != null) {
                                LiveManager.getInstance().getOnShareListener().onShare(LivePlayerActivity.this, shareEntity);
                            }
                            shareRequested = false;
                        }
                    } else {
                        if (shareRequested) {
                            ToastUtil.show(LivePlayerActivity.this, "分享获取失败，请重试");
                            shareRequested = false;
                        }
                    }
                }
            }

            @Override
            public void parseResponseData(JSONObject data) throws JSONException {
                // Builds the share entity from the response: the title and author get their
                // prefixes, and the logo and shareUrl are copied as given; a missing key throws
                // JSONException.
                shareEntity = new ShareEntity();
                shareEntity.setTitle("直播： " + data.getString("title"));
                shareEntity.setThumb(data.getString("logo"));
                shareEntity.setContent("主播： " + data.getString("author"));
                shareEntity.setActiveUrl(data.getString("shareUrl"));
            }

            @Override
            public void onFailure(int errorCode, Throwable error) {
                if (portraitShareButton != null) {

                    portraitShareButton.setClickable(true);
                    landscapeShareView.setClickable(true);

                    if (shareRequested) {
                        ToastUtil.show(LivePlayerActivity.this, "当前网络不可用，请检测网络");
                        shareRequested = false;
                    }
                }
            }
        };
    }

    /**
     * 点击分享按钮，回调分享代码
     */
    private void shareLive() {
        // Reuses the cached entity when there is one; otherwise it marks the share as requested so
        // the response handler completes it when the data arrives.
        if (shareEntity != null) {
            if (LiveManager.getInstance().getOnShareListener() != null) {
                LiveManager.getInstance().getOnShareListener().onShare(this, shareEntity);
            }
        } else {
            shareRequested = true;
            requestShareInfo();
        }
    }

    /**
     * 获取分享信息
     */
    private void requestShareInfo() {
        // A GET of tvPlay-wapShare.html on the LiveManager base URL, with the push id as the only
        // parameter.
        RequestParams requestParams = new RequestParams();
        requestParams.put("push_id", liveEntity.getPushId());
        httpClient.get(LiveManager.getInstance().getUrl() + "tvPlay-wapShare.html", requestParams, shareResponseHandler);
    }

    /**
     * 汇报进场/离场信息
     *
     * @param isJoin 是否进场
     */
    private void reportJoinLeave(boolean isJoin) {

        // Posts the push id and package name to the join or leave endpoint and ignores the
        // response. The leave post uses a new client because onDestroy cancels all requests on
        // httpClient, and leave is sent just before the activity finishes.
        RequestParams requestParams = new RequestParams();
        requestParams.put("push_id", liveEntity.getPushId());
        requestParams.put("apkName", getPackageName());

        if (isJoin) {
            httpClient.post(LiveManager.getInstance().getUrl() + "tvPlay-join.html", requestParams, new BlackholeHttpResponseHandler());
        } else {
            new com.loopj.android.http.AsyncHttpClient().post(LiveManager.getInstance().getUrl() + "tvPlay-leave.html", requestParams, new BlackholeHttpResponseHandler());
        }
    }

    /**
     * 处理横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape: the player fills the parent, the title bar is padded by the status bar height
        // stored in enterActivity, danmaku is shown, the window goes fullscreen with no layout
        // limits, and message 0 is sent with no delay to hide the title at once. Portrait: the
        // 16:9 size is restored, the flags are cleared, danmaku is hidden, and the gift messages
        // show only while chat tab 1 is selected.
        super.onConfigurationChanged(newConfig);
        // Every rotation closes the gift pane, and the pane is told the new orientation first so
        // it can lay itself out for it.
        giftControlPane.setOrientation(newConfig.orientation);
        giftControlPane.hidePane();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContainer.setLayoutParams(params);

            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);

            titleLayout.setPadding(0, LiveManager.getInstance().getStatusBarHeight(), 0, 0);

            if (danmakuFragment != null) {
                danmakuFragment.showDanmaku();
            }

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessage(0);
            showGiftContainer();
        } else {
            ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
            params.width = screenWidth;
            params.height = screenHeight;
            playerContainer.setLayoutParams(params);

            portraitLayout.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);

            titleLayout.setPadding(0, 0, 0, 0);

            if (danmakuFragment != null) {
                danmakuFragment.hideDanmaku();
            }

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (chatFragment.getSelectedTab() == 1) {
                showGiftContainer();
            } else {
                hideGiftContainer();
            }
        }
    }

    /**
     * Runs before any view gets the event. In portrait an ACTION_DOWN between the top of
     * content_other and the top of the gift pane closes the pane, and on any ACTION_UP outside the
     * focused EditText the keyboard is hidden. The event is always passed on to super afterward,
     * so views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawY() < giftControlPane.getLocationY() && event.getRawY() > contentOther.getY()) {
                    giftControlPane.hidePane();
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {

            View v = getCurrentFocus();
            if (isTouchOutsideInput(v, event)) {
                KeyboardUtil.hideSoftInput(this, (EditText) v);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The gift controller is resumed only when onStop set resumePending; the flag is cleared only
     * if the controller exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }

        if (resumePending) {
            if (giftMessageController != null) {
                giftMessageController.resume();
                resumePending = false;
            }
        }
    }

    /**
     * Hides danmaku as well as pausing playback; onConfigurationChanged is what shows it again in
     * landscape.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }

        if (danmakuFragment != null) {
            danmakuFragment.hideDanmaku();
        }
    }

    /**
     * Suspends the player and flags the gift controller to be resumed on the next onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (player != null) {
            player.suspend();
        }

        resumePending = true;
    }

    /**
     * Releases everything the activity set up. cancelAllRequests(true) also interrupts requests
     * already running, and clearing all handler messages stops a pending hide from touching views
     * after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        if (player != null) {
            player.stopPlayback();
        }

        if (giftMessageController != null) {
            giftMessageController.release();
        }

        if (httpClient != null) {
            httpClient.cancelAllRequests(true);
        }

        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Back first closes an open gift pane. In landscape it next closes the input bar, then returns
     * to portrait. Only in portrait does it send the leave report and finish, so leaving from
     * landscape takes at least two presses.
     */
    @Override
    public void onBackPressed() {

        if (giftControlPane != null && giftControlPane.getPaneVisibility() == View.VISIBLE) {
            giftControlPane.hidePane();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (topInputLayout.getVisibility() == View.VISIBLE) {
                topInputLayout.setVisibility(View.GONE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            Log.i("VISIBLE", giftControlPane.getVisibility() + "");
            reportJoinLeave(false);
            super.onBackPressed();
        }
    }

    /**
     * Passes results to the listener registered on LiveManager, if any.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (LiveManager.getInstance().getOnActivityResultEventListener() != null) {
            LiveManager.getInstance().getOnActivityResultEventListener().onResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports the gift-open event with a login flag, then shows the pane for logged-in users.
     * Visitors get a login dialog whose confirm asks the chat fragment to log in.
     */
    public void openGiftPane() {
        boolean isLogin;
        if (LiveManager.getInstance().isVisitor()) {
            isLogin = false;
        } else {
            isLogin = true;
        }

        HashMap<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("登录", isLogin + "");

        if (LiveManager.getInstance().getOnUmengEventListener() != null) {
            LiveManager.getInstance().getOnUmengEventListener().onReceive("livepage_button_opengift_click", valueMap);
        }

        if (isLogin) {
            giftControlPane.showPane();
        } else {
            CommonDialog commonDialog = new CommonDialog(LivePlayerActivity.this, "登录后可发送，请先登录哦", "取消", "登录");
            commonDialog.setDialogCallback(new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    if (chatFragment != null) {
                        chatFragment.requestLogin();
                    }

                }
            });
            commonDialog.show();
        }
    }

    /**
     * Only a focused EditText counts. Its window bounds are compared with the event position using
     * strict comparisons, so a touch exactly on an edge counts as outside; e.g. left 40 and width
     * 200 give right 240, and x = 240 is outside.
     */
    private boolean isTouchOutsideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Does nothing for a null context. It stores the status bar height in LiveManager for the
     * landscape title padding, then starts the activity with CLEAR_TOP and the entity and playTime
     * in the "playData" bundle that readPlayData expects.
     */
    public static void enterActivity(Context context, LiveEntity liveEntity, int playTime) {

        if (context == null) {
            return;
        }

        LiveManager.getInstance().setStatusBarHeight(DensityUtil.getStatusBarHeight(context));

        Intent intent = new Intent(context, LivePlayerActivity.class);
        Bundle playData = new Bundle();
        playData.putSerializable("liveEntity", liveEntity);
        playData.putInt("playTime", playTime);
        intent.putExtra("playData", playData);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The dialog and its listeners are created once, and each button is wired only if the layout
     * has it. Cancel sends the leave report and finishes. Continue restarts playback and closes
     * the dialog. show is skipped while the dialog is already visible.
     */
    private void showNetworkDialog() {

        if (networkDialog == null) {

            networkDialog = new Dialog(this, R.style.PromptDialog);
            networkDialog.setContentView(R.layout.m4399_view_dialog_network_info);

            Button cancelBtn = (Button) networkDialog.findViewById(R.id.btn_cancel);
            Button continueBtn = (Button) networkDialog.findViewById(R.id.btn_continue);

            if (cancelBtn != null) {
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        networkDialog.dismiss();
                        reportJoinLeave(false);
                        finish();
                    }
                });
            }

            if (continueBtn != null) {
                continueBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPlayback();
                        networkDialog.dismiss();
                    }
                });
            }
        }

        if (!networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    /**
     * 处理网络变化
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Maps NetworkUtil's result to an action: -1 shows the network error toast, 0 opens the
         * network dialog, and any other value closes the dialog if it is open.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = NetworkUtil.getNetworkType(getApplicationContext());

            if (result == -1) {
                ToastUtil.show(context, getString(R.string.network_error));
            } else if (result == 0) {
                showNetworkDialog();
            } else {
                if (networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }
            }
        }
    }
}
