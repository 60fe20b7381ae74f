/*
 * Player skin that builds its overlay and control views from the play type in playerConfig, and
 * sizes itself from the video's aspect ratio. It also runs the danmaku flow. EventBus
 * EventMessages arrive on the main thread: a switch shows or hides the danmaku view, and a create
 * opens an input dialog that pauses playback. A send adds the text locally, then posts it to the
 * server. A prepared danmaku view loads the list, and a successful load starts playback. Gesture
 * seek states are forwarded to whichever seekbar the control layout created. destroy unregisters
 * from EventBus and releases the danmaku and gesture objects.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.letv.controller.interfacev1.ISplayerController;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.action.ActionTracker;
import com.m4399.renvania.dataprovider.ResponseData;
import com.m4399.renvania.dataprovider.RequestCallback;
import com.m4399.renvania.dataprovider.danmaku.DanmakuListLoader;
import com.m4399.renvania.dataprovider.danmaku.DataRequester;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.letv.skin.callback.IActionCallback;
import com.m4399.renvania.letv.skin.base.BasePlayerSeekBar;
import com.m4399.renvania.letv.skin.base.BaseSkin;
import com.m4399.renvania.letv.skin.utils.PlayerConfig;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.letv.skin.loading.BaseLoadingView;
import com.m4399.renvania.util.DeviceUtil;
import com.m4399.renvania.util.PushRegistrar;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 自定义皮肤
 */

public class RenvaNiaPlaySkin extends BaseSkin {

    private RenvaNiaDanmakuView danmakuView;
    private RenvaNiaLargeMediaController largeMediaController;
    private IActionCallback actionCallback;
    private RenvaNiaSmallTopBackView smallTopBackView;
    private EditText danmakuEditText;
    private DataRequester dataRequester;
    private DanmakuListLoader danmakuListLoader;
    private ToastHelper toaster;
    private int defaultValueFour = 4;
    private int defaultValueThree = 3;

    /**
     * The four sizes stay 0 until setVideoSize runs, and updateLayoutSize copies one pair into the
     * layout params.
     */
    private int portraitHeight = 0;
    private int portraitWidth = 0;
    private int landscapeHeight = 0;
    private int landscapeWidth = 0;

    /**
     * Filled by casting the constructor's context, so constructing this skin with a non-Activity
     * context throws ClassCastException in init.
     */
    private Activity activity;

    private OnClickListener downloadClickListener;

    /**
     * Recreated by each initMarkedViews call. Its isFirstPlay result decides whether the loading
     * view starts hidden and whether the tip is added. Gesture seeks later mark it played.
     */
    private RenvaNiaFirstTipView firstTipView;

    public RenvaNiaDanmakuView getmDanmakuView() {
        return danmakuView;
    }

    public RenvaNiaPlaySkin(Context context) {
        super(context);
        init();
    }

    public RenvaNiaPlaySkin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RenvaNiaPlaySkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        toaster = new ToastHelper(context);
        activity = (Activity) context;
        // Created once here and reused by initControlViews, which adds it only in the small layout
        // of play type 11.
        smallTopBackView = new RenvaNiaSmallTopBackView(context);
        initDataRequester();
    }

    public ISplayerController getPlayer() {
        return player;
    }

    @Override
    protected void applyPlayerConfig(PlayerConfig playerConfig) {

    }

    public IActionCallback getIActionCallback() {
        return actionCallback;
    }

    public void setIActionCallback(IActionCallback callback) {
        actionCallback = callback;
    }


    /**
     * 设置视频宽高
     *
     * @param videoWidth  视频原始宽度
     * @param videoHeight 视频原始高度
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        //获取屏幕宽度
        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight(context);

        int temp;
        // temp ends as the shorter screen side, and screenHeight as the longer side, whatever the
        // current orientation.
        if (screenHeight > screenWidth) {
            temp = DensityUtil.getScreenWidth(context);
        } else {
            temp = screenHeight;
            screenHeight = screenWidth;
        }
        //按照指定的宽度和视频分辨率，计算视频的高度
        portraitWidth = temp;
        // Portrait keeps the video's aspect ratio at full short-side width, using integer
        // division. For example, a 1080x1920 screen and a 1280x720 video give portrait 1080x607
        // and landscape 1920x1080. A videoWidth of 0 throws ArithmeticException.
        portraitHeight = temp * videoHeight / videoWidth;
        landscapeWidth = screenHeight;
        landscapeHeight = temp;
    }

    /**
     * 更新view的size
     */
    public void updateLayoutSize() {
        // Needs layout params already set, so call it only after the skin has a parent. It uses
        // the landscape pair only for screen type 2001.
        if (isLargeScreen()) {
            getLayoutParams().width = landscapeWidth;
            getLayoutParams().height = landscapeHeight;
        } else {
            getLayoutParams().width = portraitWidth;
            getLayoutParams().height = portraitHeight;
        }
        requestLayout();
    }

    public void setOnDownloadClickListener(OnClickListener listener) {
        downloadClickListener = listener;
    }

    @Override
    protected void initMarkedViews() {
        firstTipView = new RenvaNiaFirstTipView(context);
        switch (playerConfig.getPlayType()) {
            // Only play type 11 registers on EventBus and creates danmakuView, so the danmaku
            // events and features exist only there.
            case 11:
                EventBus.getDefault().register(this);
                danmakuView = new RenvaNiaDanmakuView(context);
                danmakuView.setMark(true);
                addCenterView(danmakuView);
                RenvaNiaNoticeView pauseNoticeView = new RenvaNiaNoticeView(context);
                pauseNoticeView.setMark(true);
                addCenterView(pauseNoticeView);
                RenvaNiaTopTipView topTipView = new RenvaNiaTopTipView(context);
                topTipView.setMark(true);
                addTopView(topTipView);
                BaseLoadingView loadingView = new RenvaNiaLoadingView(context);
                loadingView.setMark(true);
                // When isFirstPlay returns false, the loading view starts hidden and, further
                // down, the first tip view is added in its place.
                if (!firstTipView.isFirstPlay()) {
                    loadingView.setVisibility(GONE);
                }
                addCenterView(loadingView);
                break;
            case 13:
                RenvaNiaNoticeView errorNoticeView = new RenvaNiaNoticeView(context);
                errorNoticeView.setMark(true);
                addCenterView(errorNoticeView);
                BaseLoadingView letvLoadingView = new RenvaNiaLoadingView(context);
                letvLoadingView.setMark(true);
                addCenterView(letvLoadingView);
                break;
            default:
                break;
        }
        // Type 13 never gets the tip view; every other type gets it whenever isFirstPlay returns
        // false.
        if (!firstTipView.isFirstPlay() && playerConfig.getPlayType() != 13) {
            firstTipView.setMark(true);
            addCenterView(firstTipView);
        }
        // The center play button is added for every play type, including ones the switch ignores.
        RenvaNiaCenterPlayBtn centerPlayBtn = new RenvaNiaCenterPlayBtn(context);
        centerPlayBtn.setMark(true);
        addCenterView(centerPlayBtn);
    }

    @Override
    protected void initControlViews() {
        updateLayoutSize();
        BasePlayerSeekBar seekbar = null;
        //底部条
        switch (playerConfig.getPlayType()) {
            case 11:
                removeView(smallTopBackView);
                //底部控制条
                if (isLargeScreen()) {
                    addTopView(new RenvaNiaLargeTopTitleView(context));
                    largeMediaController = new RenvaNiaLargeMediaController(context);
                    addBottomView(largeMediaController);
                    // Reads danmakuView, which only initMarkedViews creates for type 11. That
                    // method must therefore run before this one, or this line throws
                    // NullPointerException.
                    largeMediaController.getShowDanmakuBtn().setState(danmakuView.isShown());
                    RenvaNiaCenterTipView centerTipView = new RenvaNiaCenterTipView(context);
                    centerTipView.setMark(true);
                    addCenterView(centerTipView);
                    seekbar = largeMediaController.getSeekbar();
                } else {
                    smallTopBackView.setMark(true);
                    addTopView(smallTopBackView);
                    RenvaNiaSmallMediaController smallMediaController = new RenvaNiaSmallMediaController(context);
                    addBottomView(smallMediaController);
                    seekbar = smallMediaController.getSeekbar();
                }
                break;
            case 12:
                RenvaNiaSmallTopTitleView titleView = new RenvaNiaSmallTopTitleView(context);
                addTopView(titleView);
                RenvaNiaSmallMediaController smallMediaController = new RenvaNiaSmallMediaController(context);
                addBottomView(smallMediaController);
                seekbar = smallMediaController.getSeekbar();
                break;
            default:
                break;
        }
        // seekbar remains null for types other than 11 and 12, and then bindSeekBar installs no
        // gesture handling at all.
        bindSeekBar(seekbar);
    }

    /**
     * 绑定手势事件,当用户进行手势滑动时,通知seekbar改变进度
     */
    private void bindSeekBar(final BasePlayerSeekBar seekBar) {
        if (seekBar != null) {
            // Gestures are set up only when a seekbar exists, and the observer below closes over
            // that particular seekbar.
            initGesture(this, false);
            gestureController.getObservable().addObserver(new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    Bundle b = (Bundle) data;
                    int newState = b.getInt("state");
                    switch (newState) {
                        // 5011 is a seek drag: it marks the tip as played, starts seeking, and
                        // applies the gap from "gesture_control_seek_gap". It then reports
                        // progress to the seek listener if one is set. 5012 ends the seek.
                        case 5011:
                            if (firstTipView != null) {
                                firstTipView.markFirstPlayed();
                            }
                            seekBar.onStartSeek();
                            seekBar.setProgress(b.getInt("gesture_control_seek_gap"));
                            if (gestureController.seekListener != null) {
                                gestureController.seekListener.onSeekProgress(seekBar.getPlayerProgress(), seekBar.getPlayerDuration());
                            }
                            break;
                        case 5012:
                            seekBar.onStopSeek();
                            break;
                        case 5013:
                            // 5013 only marks the tip as played, and only while isFirstPlay still
                            // returns false.
                            if (firstTipView != null && !firstTipView.isFirstPlay()) {
                                firstTipView.markFirstPlayed();
                            }
                            break;
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventmsg) {
        if (eventmsg != null) {
            // Only the switcher action checks that danmakuView and player exist. The others go
            // straight to their handlers, which do their own checks.
            if (eventmsg.getAction().equals("danmakuSwitcher") && danmakuView != null && player != null) {
                toggleDanmaku(eventmsg);
            } else if (eventmsg.getAction().equals("createDanmaku")) {
                showDanmakuInput(eventmsg);
            } else if (eventmsg.getAction().equals("sendDanmaku")) {
                Bundle bundle = eventmsg.getData();
                sendDanmaku(bundle.getString("danmakuMsg"));
            } else if (eventmsg.getAction().equals("danmakuViewPrepared")) {
                loadDanmakuList();
            } else if (eventmsg.getAction().equals("volumeDown")) {
                // Volume events pass plus or minus 5 into setLoadingVisible, which hands the value
                // to the gesture controller's display mode.
                setLoadingVisible(-5);
            } else if (eventmsg.getAction().equals("volumeUp")) {
                setLoadingVisible(5);
            }
        }
    }

    /**
     * 初始化dataRequester用来做网络请求
     */
    private void initDataRequester() {
        dataRequester = new DataRequester();
        dataRequester.setCallback(new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onFailure(Throwable e, String s, ResponseData responseData, JSONObject jsonObject) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public void showDanmakuInput(final EventMessage eventmsg) {
        // Input opens only for a prepared, unfinished video; otherwise the same toast as a
        // rejected send is shown.
        if (player != null && playerConfig != null && playerConfig.isPrepared() && !player.isPlayCompleted()) {
            hideControlViews();
            // Playback pauses while typing; the dismiss listener resumes it unless the user had
            // paused it before.
            player.pause();
            View parent = LayoutInflater.from(context).inflate(R.layout.m4399_view_danmu_edit, null);
            // A minimum width far above any screen width makes the content take the widest size
            // the dialog window allows.
            parent.setMinimumWidth(10000);
            danmakuEditText = (EditText) parent.findViewById(R.id.et_danmu_msg);
            final Button sendBtn = (Button) parent.findViewById(R.id.btn_danmu_send);
            Button closeBtn = (Button) parent.findViewById(R.id.btn_danmu_edit_close);
            danmakuEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String danmakuMsg = s.toString().trim();
                    // Send is enabled only while the trimmed text is non-empty, so whitespace
                    // alone cannot be sent with the button.
                    sendBtn.setEnabled(!TextUtils.isEmpty(danmakuMsg));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            final Dialog dialog = new Dialog(context, R.style.danmaku_edit_dialog);
            dialog.setContentView(parent);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Undoes what happens after show: it restores fullscreen if the screen is
                    // large and resumes unless the user paused. It also closes the keyboard,
                    // however the dialog was closed.
                    if (isLargeScreen()) {
                        enterFullscreenWindow();
                    }
                    if (!player.isPlaying() && !playerConfig.isUserPaused()) {
                        player.resume();
                    }
                    hideSoftKeyboard();
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    showSoftKeyboard();
                }
            });
            dialog.show();
            // Fullscreen is dropped only after show, and only on a large screen. There the dialog
            // sits at the top; on a small screen it sits at the bottom.
            if (isLargeScreen()) {
                exitFullscreenWindow();
                dialog.getWindow().setGravity(Gravity.TOP);
            } else {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }

            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "playvideo_player_danmu_button_edittext_close_click");
                    hideSoftKeyboard();
                    dialog.dismiss();
                }
            });
            danmakuEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        submitDanmakuInput(dialog);
                    }
                    // Every editor action is consumed, but only IME_ACTION_SEND submits.
                    return true;
                }
            });
            sendBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitDanmakuInput(dialog);
                }
            });
        } else {
            toaster.show(getResources().getString(R.string.danmu_useful));
        }
    }

    /**
     * 确认创建一条弹幕
     */
    private void submitDanmakuInput(Dialog dialog) {
        String danmu = StringUtil.getText(danmakuEditText);
        // Empty input shows a toast and leaves the dialog open so the user can keep typing.
        if (!StringUtil.isEmpty(danmu)) {
            sendDanmaku(danmu);
            hideSoftKeyboard();
            dialog.dismiss();
        } else {
            toaster.show(context.getResources().getString(R.string.danmu_no_words));
        }
    }

    /**
     * 发送一条弹幕
     */
    private void sendDanmaku(String content) {
        // Tracking and the analytics event fire before any check, so rejected sends are counted
        // too.
        ActionTracker.getInstance().track(context);
        MobclickAgent.onEvent(context, "playvideo_player_danmu_button_send_click");
        if (danmakuView == null) {
            return;
        }
        String danmu = content.trim();
        if (player == null || playerConfig == null || !playerConfig.isPrepared() || player.isPlayCompleted()) {
            toaster.show(getResources().getString(R.string.danmu_useful));
            return;
        }
        // The limit is in bytes of the platform charset, which is UTF-8 on Android. For example,
        // 25 three-byte Chinese characters (75 bytes) pass, and 26 (78 bytes) are rejected.
        int count = danmu.getBytes().length;
        if (count > 75) {
            toaster.show(context.getResources().getString(R.string.danmu_words_over));
            return;
        }

        //强制打开弹幕开关
        if (!danmakuView.isShown()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShow", true);
            final EventMessage eventmsg = new EventMessage("danmakuSwitcher", bundle);
            EventBus.getDefault().post(eventmsg);
            if (isLargeScreen()) {
                largeMediaController.getShowDanmakuBtn().setState(true);
            }
        }
        //直接播放用户弹幕
        danmakuView.addUserDanmaku(danmu);
        //然后发送请求
        int videoId = playerConfig.getExtras().getInt("videoId");
        long currentMillis = player.getPosition();
        postDanmaku(videoId, danmu, currentMillis);
        EventBus.getDefault().post(new EventMessage("clearDanmakuInput"));
    }

    /**
     * 发送一条弹幕
     *
     * @param videoId       视频id
     * @param content       弹幕内容
     * @param currentMillis 时间进度
     */
    private void postDanmaku(int videoId, String content, long currentMillis) {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        params.put("content", content);
        params.put("relate_time", currentMillis);
        params.put("devId", DeviceUtil.getDeviceId());
        // The host is read again on every send, so the request targets whatever PushRegistrar
        // returns at that moment.
        dataRequester.setHost(PushRegistrar.getHost());
        dataRequester.request("danmu-send.html", 1, params);
    }

    /**
     * 加载弹幕列表数据
     */
    private void loadDanmakuList() {
        // A new loader is made for each prepared event. It receives the danmaku view's context so
        // it can build items for that view.
        danmakuListLoader = new DanmakuListLoader();
        danmakuListLoader.setDanmakuContext(danmakuView.getDanmakuContext());
        danmakuListLoader.setCallback(new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onFailure(Throwable e, String s, ResponseData responseData, JSONObject jsonObject) {

            }

            @Override
            public void onSuccess() {
                // On success it marks the list loaded and replaces the view's items. It starts
                // playback if prepared, then applies a pending pause. Start comes first so that a
                // pause requested during loading still leaves playback paused.
                if (playerConfig != null && player != null) {
                    playerConfig.setDanmakuLoaded(true);
                    //如果加载成功,添加到弹幕列表
                    if (danmakuListLoader.hasData()) {
                        setDanmakuData(danmakuListLoader.getDanmakuList());
                    }
                    if (playerConfig.isPrepared()) {
                        player.start();
                    }
                    //如果当前在暂停状态,暂停播放
                    if (playerConfig.isPendingPause()) {
                        player.pause();
                        //修改暂停状态
                        playerConfig.setPendingPause(false);
                    }
                }
            }

        });
        //预加载弹幕
        RequestParams params = new RequestParams();
        params.put("videoId", playerConfig.getExtras().getInt("videoId"));
        danmakuListLoader.request("danmu-list.html", 0, params);
    }

    /**
     * 设置弹幕数据
     */
    private void setDanmakuData(List<BaseDanmaku> mDanmuList) {
        if (danmakuView == null || mDanmuList == null) {
            return;
        }
        // Clears first, so the loaded list replaces anything shown, including a user comment added
        // earlier.
        danmakuView.clearDanmakus();
        for (int i = 0; i < mDanmuList.size(); i++) {
            danmakuView.addDanmaku(mDanmuList.get(i));
        }
    }

    /**
     * 判断是不是全屏
     */
    private boolean isLargeScreen() {
        boolean islarge = false;
        // A null playerConfig counts as not large.
        if (playerConfig != null && playerConfig.getScreenType(context) == 2001) {
            islarge = true;
        }
        return islarge;
    }

    private void toggleDanmaku(EventMessage eventmsg) {
        MobclickAgent.onEvent(context, "playvideo_player_danmu_button_switch_click");
        boolean isShow = eventmsg.getData().getBoolean("isShow");
        // Hiding only hides the view; showing calls startDanmaku before showDanmaku. Both paths
        // record the state in playerConfig and toast it.
        if (!isShow) {
            danmakuView.hideDanmaku();
            playerConfig.setDanmakuOpen(false);
            toaster.show(context.getResources().getString(R.string.danmu_close));
        } else {
            danmakuView.startDanmaku();
            danmakuView.showDanmaku();
            playerConfig.setDanmakuOpen(true);
            toaster.show(context.getResources().getString(R.string.danmu_open));
        }
    }

    /**
     * 打开输入法
     */
    private void showSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both keyboard helpers use danmakuEditText, so they only work after showDanmakuInput has
        // created it.
        inputManager.showSoftInput(danmakuEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(danmakuEditText.getWindowToken(), 0);
    }

    /**
     * 取消全屏
     */
    private void exitFullscreenWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clears the fullscreen flag and LAYOUT_NO_LIMITS while the dialog shows;
        // enterFullscreenWindow sets the same two flags back.
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(lp);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 进入全屏
     */
    private void enterFullscreenWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void setLoadingVisible(int visible) {
        if (gestureController != null) {
            // The int here is the plus or minus 5 volume step from onEvent, forwarded unchanged
            // along with true.
            gestureController.setDisplayMode(true, visible);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs for every play type, even those that never registered in initMarkedViews.
        EventBus.getDefault().unregister(this);
        if (danmakuView != null) {
            danmakuView.release();
        }
        if (gestureController != null) {
            gestureController.release();
        }
    }
}
