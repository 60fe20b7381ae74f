/*
 * Hosts the on-demand video surface and layers the controller, danmaku, danmaku input box, ad, end
 * screen and danmaku settings panel over it. It switches its size between a 16:9 portrait box and
 * full screen when the configuration changes. The player and PlayerSettings arrive through
 * setPlayer and onPlayerEvent, and many methods dereference them, so both must be set before the
 * user interacts. Player state updates come in through update, which reloads or shows the ad.
 * Gesture updates come from GestureController's observable and drive both seek bars. Sending a
 * danmaku runs showError, then sendBarrage, then TextDataProvider, whose callback reacts to the
 * response code.
 */
package com.m4399.renvania.player.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.dye.DyeManager;
import com.m4399.renvania.dataprovider.video2.TextDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.DanmuFilterManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.device.GestureController;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.live.view.VideoDetailView;
import com.m4399.renvania.player.base.BaseDanmuView;
import com.m4399.renvania.player.base.BasePlayerSeekBar;
import com.m4399.renvania.player.skin.popupwindow.GestureSeekToPopWindow;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.BindPhoneUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UnbindAuthUtil;
import com.m4399.renvania.util.ViewUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.util.PermissionUtil;
import com.renvania.media.player.widget.VideoTextureView;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import master.flame.danmaku.danmaku.model.android.Danmakus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 点播用播放器 view
 * <p>
 * 竖屏时宽高比 16:9
 */

public class VodVideoView extends RelativeLayout implements VideoDetailView,
        View.OnClickListener, PlayerObserver {
    public static final String TAG = "VodVideoView";

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 竖屏视频播放区域高度
     */
    private int videoHeight;

    /**
     * Keeps the text and the last response of a send; its callback reads the code, message and
     * text back from this same instance.
     */
    private TextDataProvider danmuSender;

    /**
     * 当前所在的上下文
     */
    protected Context context;

    protected VideoTextureView textureView;

    /**
     * 竖屏seekbar 用于触屏滑动控制用
     */
    private BasePlayerSeekBar portraitSeekBar;
    /**
     * 横屏seekbar 用于快进动画控制
     */
    private BasePlayerSeekBar landscapeSeekBar;

    /**
     * Shared by the ad, tap, gesture and orientation handling, each of which shows or hides it.
     */
    private RenvaNiaVodControllerView controllerView;

    protected RenvaNiaFirstTipView firstTipView;

    /**
     * Target for locally shown danmaku, the source of visible items for tap hit-testing, and the
     * view that follows filter changes.
     */
    private BaseDanmuView danmuView;
    private RenvaNiaAdView adView;
    private RenvaNiaEndView endView;
    private RenvaNiaVideoDanmakuSettingView danmuSettingView;

    private ImageView landscapeDanmuToggle;

    private RelativeLayout danmuEditLayout;
    private EditText danmuEditText;

    /**
     * 反应用户操作手势的
     */
    public GestureController gestureController;

    /**
     * When false, updateControllerVisibility never shows or reloads ads. It is set through
     * setShowGameAd.
     */
    private boolean showGameAd = true;
    /**
     * Read once in initAdView, defaulting to true. While it is on, ads go only to users who are
     * not logged in; when it is off, logged-in users get them too.
     */
    private boolean adLoginSwitch = true;

    /**
     * 播放器
     */
    private MediaPlayerHost player;

    /**
     * 播放器配置类
     */
    protected PlayerSettings controller;

    /**
     * 是否在发弹幕后清空输入框
     * * 由每一次发送的调用方控制
     */
    private boolean clearInputOnSend;

    private Map<String, String> requestHeaders;

    /**
     * Needed by showError whenever the user is not logged in. It also receives sent and tap events
     * when present.
     */
    private DanmuOperateListener danmuOperateListener;

    public VodVideoView(Context context) {
        super(context);
        init();
    }

    public VodVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VodVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void initAdView() {
        // Read only at construction, so later switch changes do not reach an existing view.
        adLoginSwitch = SwitchManager.getInstance().isSwitchOn("video_ad_login_switch", true);
        adView = (RenvaNiaAdView) findViewById(R.id.adview);
        adView.setOnAdClickListener(new RenvaNiaAdView.AdClickListener() {
            @Override
            public void onAdClick() {
                // After playback completes, closing the ad does not bring the controller back.
                if (player.isCompleted()) {
                    return;
                }
                // Auto-hide is restored here because updateControllerVisibility turns it off while
                // an ad is showing.
                controllerView.setNeedControllerHideAuto(true);
                controllerView.show();
            }
        });
    }

    private void initControllerViews() {
        this.controllerView = (RenvaNiaVodControllerView) findViewById(R.id.controller);
        this.landscapeSeekBar = controllerView.getLandscapeSeekBar();
        this.portraitSeekBar = controllerView.getPortraitSeekBar();
        firstTipView = (RenvaNiaFirstTipView) findViewById(R.id.player_first_tip);

        landscapeDanmuToggle = (ImageView) findViewById(R.id.iv_landscape_danmu_toggle);
        landscapeDanmuToggle.setOnClickListener(this);
        findViewById(R.id.tv_landscape_danmu_open).setOnClickListener(this);
    }

    private void initDanmuView() {
        danmuView = (BaseDanmuView) findViewById(R.id.player_danmu);
    }

    private void initDanmuEditViews() {
        danmuEditLayout = (RelativeLayout) findViewById(R.id.rl_danmu_edit);
        final ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        danmuEditText = (EditText) findViewById(R.id.et_danmu_msg);
        final Button sendButton = (Button) findViewById(R.id.btn_danmu_send);
        if (ViewUtil.hasNavigationBar(context)) {
            // Reserves room at the right edge equal to the navigation bar height, plus 5 dp at the
            // bottom, only when a navigation bar exists.
            danmuEditLayout.setPadding(0, 0, ViewUtil.getNavigationBarHeight(context), DensityUtil.dip2px(context, 5.0F));
        }
        danmuEditLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        danmuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only when the trimmed text is non-empty; for example, typing three
                // spaces keeps the button disabled.
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        danmuEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The keyboard send action takes the same path as the send button, clearing
                    // the box on success.
                    showError(true, StringUtil.getTrimmedText(danmuEditText));
                }
                // Returns true for every action, not only send, so the editor's default handling
                // never runs.
                return true;
            }
        });
    }

    private void initDanmuSender() {
        danmuSender = new TextDataProvider();
        danmuSender.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "弹幕发送中");
            }

            @Override
            public void onSuccess() {
                // Code 80 opens the bind-phone prompt and code 123 the unbind-auth dialog. Both
                // return before any toast.
                if (danmuSender.getCode() == 80) {
                    BindPhoneUtil.showBindPhone(context, true);
                    return;
                } else if (danmuSender.getCode() == 123) {
                    UnbindAuthUtil.showUnbindAuthDialog(context, danmuSender.getMessage(), danmuSender.getResult());
                    return;
                } else if (danmuSender.getCode() == 98) {
                    // Code 98 counts as sent: the box is cleared when the send came from it,
                    // otherwise the listener is told. Only the server message is shown, with no
                    // local danmaku.
                    if (clearInputOnSend) {
                        danmuEditText.setText("");
                    } else {
                        if (danmuOperateListener != null) {
                            danmuOperateListener.onDanmuSent();
                        }
                    }
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), danmuSender.getMessage());
                    return;
                } else if (danmuSender.getCode() == 100) {
                    if (clearInputOnSend) {
                        danmuEditText.setText("");
                    } else {
                        if (danmuOperateListener != null) {
                            danmuOperateListener.onDanmuSent();
                        }
                    }
                    // 显示弹幕
                    Bundle bundle = new Bundle();
                    bundle.putString("content", danmuSender.getText());
                    DanmuFilterManager
                            .getInstance()
                            .showDanmu(danmuView,
                                    1,
                                    bundle
                            );
                }
                // Reached for code 100 and for any code not listed above.
                ToastUtil.showToast(RenvaNiaApplication.getContext(), danmuSender.getMessage());
            }

            // On error the input keeps its text; NetworkDataProvider has already shown its
            // network error toast.
            @Override
            public void onError(
                    Throwable throwable,
                    String s,
                    ResponseStatus responseStatus,
                    JSONObject errorResponse) {

            }
        });
    }

    private void initDanmuSettingView() {
        danmuSettingView = (RenvaNiaVideoDanmakuSettingView) findViewById(R.id.danmu_setting_view);
        danmuSettingView.setOnDanmakuSettingListener(new RenvaNiaVideoDanmakuSettingView.DanmakuSettingListener() {
            @Override
            public void onFilterSelected(int index) {
                // A choice in the settings panel takes the same path as the on/off toggle.
                setRateIndex(index);
            }
        });
    }

    private void initEndView() {
        this.endView = (RenvaNiaEndView) findViewById(R.id.player_end_view);
    }

    private void initTextureView() {
        textureView = (VideoTextureView) findViewById(R.id.video_texture_view);
    }

    private void init() {
        this.context = getContext();
        // The layout must be inflated before any of the lookups below. context is set first
        // because initDanmuEditViews and others read the field.
        inflate(context, getLayoutID(), this);
        screenWidth = DensityUtil.getScreenWidth(context);
        // Integer arithmetic: a 1080 px screen gives a 607 px portrait video height.
        videoHeight = screenWidth * 9 / 16;
        // A tap on this view itself falls to the default branch of onClick and toggles the
        // controller.
        setOnClickListener(this);
        initDanmuView();
        initDanmuEditViews();
        // Must run before initGestureController, which returns early when the portrait seek bar is
        // still null.
        initControllerViews();
        initEndView();
        initAdView();

        initDanmuSettingView();

        initTextureView();

        initGestureController();

        initDanmuSender();
    }

    @Override
    public int getLayoutID() {
        return R.layout.m4399_layout_play_vod_video_view;
    }

    private boolean isDanmuEditVisible() {
        return danmuEditLayout.getVisibility() == VISIBLE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /**
         * 区分横屏和竖屏两种布局
         */
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换到横屏
            ViewGroup.LayoutParams params = this.getLayoutParams();
            // In landscape the view fills its parent, and the Activity goes full screen with the
            // navigation bar hidden.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);

            // 切换到横屏
            if (context instanceof Activity) {
                ViewUtil.setFullScreen((Activity) context);
                ViewUtil.hideNavigationBar((Activity) context);
            }
        } else {
            // 切换到竖屏
            ViewGroup.LayoutParams params = this.getLayoutParams();
            // In portrait the view goes back to the fixed 16:9 box measured at construction.
            params.width = screenWidth;
            params.height = videoHeight;
            setLayoutParams(params);

            // 切换到竖屏时，隐藏输入框
            hideDanmuEdit();

            if (context instanceof Activity) {
                ViewUtil.exitFullScreen((Activity) context);
                ViewUtil.showNavigationBar((Activity) context);
            }
        }
        // showAd refuses while adShowing is true, so the flag is cleared first. Showing again then
        // lays the ad out with a scale factor computed for the new orientation.
        if (adView.isAdShowing()) {
            adView.clearAdShowing();
            updateControllerVisibility(true);
        }
        firstTipView.rebuildView();
        controllerView.onConfigurationChanged(newConfig);
        endView.onOrientationChanged(newConfig);
    }

    private void updateControllerVisibility(boolean visible) {
        // Nothing happens when ads are disabled globally, or when showGameAd is false, or when the
        // login switch is on and the user is logged in.
        if (SwitchManager.getInstance().isAdDisabled()) {
            return;
        }
        if (showGameAd && (!adLoginSwitch || !LoginManager.isLogin())) {
            if (visible) {
                // Showing the ad pins the controller visible by turning off auto-hide, but only if
                // showAd actually displayed something.
                if (adView.showAd()) {
                    controllerView.setNeedControllerHideAuto(false);
                    controllerView.show();
                }
            } else {
                // The hide path restores auto-hide, clears the closed flag and starts a fresh
                // load, so a later show can display a new ad.
                controllerView.setNeedControllerHideAuto(true);
                controllerView.show();
                adView.clearAdClosed();
                adView.reloadAd();
            }
        }
    }

    public void setEndData(List<Video> videos) {
        endView.setData(videos);
    }

    private void initGestureController() {
        // Without the seek bars there is nothing for gestures to drive, so no controller is
        // created.
        if (portraitSeekBar == null) {
            return;
        }
        if (gestureController == null) {
            gestureController = new GestureController(context, this);
        }
        // Starts disabled; this view never enables it itself.
        gestureController.setEnabled(false);
        gestureController.getObservable().addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Bundle bundle = (Bundle) data;
                // Each update carries a Bundle whose "state" picks the branch: 5012 ends tracking,
                // 5011 moves both bars, 5013 only hides the first-use tip.
                int state = bundle.getInt("state");

                switch (state) {
                    case 5012:
                        portraitSeekBar.onTrackingStop();
                        landscapeSeekBar.onTrackingStop();
                        break;
                    case 5011:
                        hideFirstTip();
                        portraitSeekBar.onTrackingStart();
                        // Integer division truncates toward zero: a gap of 125 gives an offset of
                        // 12, and -37 gives -3. The same offset goes to both bars.
                        portraitSeekBar.setOffsetProgress(bundle.getInt("gesture_control_seek_gap") / 10);

                        landscapeSeekBar.onTrackingStart();
                        landscapeSeekBar.setOffsetProgress(bundle.getInt("gesture_control_seek_gap") / 10);

                        GestureSeekToPopWindow popWindow = gestureController.seekToPopWindow;
                        if (popWindow != null) {
                            // The popup shows progress read from the portrait bar in either
                            // orientation.
                            popWindow.setTimeText(portraitSeekBar.getPlayerProgress(), portraitSeekBar.getPlayerDuration());
                        }
                        break;
                    case 5013:
                        hideFirstTip();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (gestureController != null) {
            // Releases the gesture controller before the view leaves the window.
            gestureController.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void showError(boolean clearInputOnSend, String text) {
        // Stored for the send callback, which clears the box only when this is true.
        this.clearInputOnSend = clearInputOnSend;
        // When the user is not logged in, the request is handed to the listener and nothing is
        // sent.
        if (!LoginManager.isLogin()) {
            danmuOperateListener.onDanmuEditOpen();
            return;
        }

        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), context.getResources().getString(R.string.danmu_no_words));
        } else {
            // The dye log upload happens for every non-empty text, before the playback and length
            // checks.
            DyeManager.getInstance().uploadDyeLog(context);
            // Sending needs a prepared, unfinished player that has moved past position 0, because
            // the current position is sent as the danmaku time.
            if (player != null
                    && player.isPrepared()
                    && !player.isCompleted()
                    && player.getCurrentPosition() > 0) {
                // Counts bytes in the platform default encoding, which is UTF-8 on Android. For
                // example, 25 CJK characters take 75 bytes and pass, while 26 take 78 and are
                // refused; 75 ASCII characters pass.
                if (text.getBytes().length <= 75) {
                    String message = "为正常使用弹幕功能，请您允许游拍向您获取设备识别权限以帮助我们保证您的帐户安全";
                    // If the permission dialog is shown, nothing is sent and the user must send
                    // again.
                    if (PermissionUtil.showPermissionDialog(context, message)) {
                        return;
                    }

                    if(clearInputOnSend) {
                        hideDanmuEdit();
                    }
                    // Stored so the success callback can display exactly what was sent.
                    danmuSender.setText(text);
                    sendBarrage(controller.getVideoId(), text, player.getCurrentPosition());
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), context.getResources().getString(R.string.danmu_words_over));
                }
            } else {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), context.getResources().getString(R.string.danmu_useful));
            }
        }
    }

    private void hideDanmuEdit() {
        // Resuming playback and hiding the navigation bar happen only when the box was actually
        // open. The keyboard and the layout below are hidden in every case.
        if (isDanmuEditVisible()) {
            // 播放器未开始播放、非自动播放且可播放时，收起输入框后开始播放
            if (!player.isPlaying() && !controller.isAutoPlay() && controller.isPlayable()) {
                player.start();
            }
            if (ViewUtil.hasNavigationBar(context)) {
                // Casts the context to Activity, so this requires an Activity context.
                ViewUtil.hideNavigationBar((Activity) context);
            }
        }
        SoftInputUtils.hideSoftInput(context, danmuEditText);
        danmuEditLayout.setVisibility(GONE);
    }

    private void hideFirstTip() {
        if (firstTipView != null) {
            firstTipView.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_danmu_send:
                AnalyticsUtil.trackEvent("player_button_danmu_button_send_click");
                showError(true, StringUtil.getTrimmedText(danmuEditText));
                break;
            case R.id.iv_landscape_danmu_toggle:
                // With the size locked, the button switches danmaku on or off directly; otherwise
                // it opens or closes the settings panel.
                if (controller.isSizeLocked()) {
                    toggleDanmu();
                } else {
                    toggleDanmuSettingView();
                }
                AnalyticsUtil.trackEvent("player_button_danmu_setting_entry_click");
                break;
            case R.id.btn_back:
            case R.id.rl_danmu_edit:
                hideDanmuEdit();
                break;
            case R.id.tv_landscape_danmu_open:
                showDanmuEdit();
                break;
            case R.id.btn_video_play_back:
                // The play-back button calls showLoading, which toggles the orientation through
                // the controller.
                showLoading();
                break;
            default:
                toggleControllerOnTap();
                break;
        }
    }

    private void showDanmuEdit() {
        AnalyticsUtil.trackEvent("player_button_danmu_edittext_click");
        // The controller is hidden and playback paused only when playback can accept danmaku.
        // Otherwise a toast is shown, but the box still opens and showError refuses the send
        // later.
        if (player != null && player.isPrepared() && !player.isCompleted()) {
            // 显示输入框前隐藏控制器并暂停播放
            controllerView.hide();

            player.pause();
        } else {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), context.getResources().getString(R.string.danmu_useful));
        }
        danmuEditLayout.setVisibility(VISIBLE);
        danmuEditText.requestFocus();
        SoftInputUtils.showSoftInput(context, danmuEditText);
    }

    private void toggleControllerOnTap() {
        if (player.isCompleted()) {
            return;
        }
        /**
         * 点击屏幕的交互.
         * 控制View隐藏了,则显示控制View;
         * 显示了则隐藏.
         */
        if (controllerView.isTopOnlyVisible()) {
            controllerView.setShowing(false);
        }
        if (controllerView.isShowing()) {
            controllerView.hide();
        } else {
            controllerView.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_UP is hit-tested. The result is ignored and super still runs, so the same
        // tap also reaches onClick.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // 弹幕的点击交互
            handleDanmuTap(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    public boolean handleDanmuTap(final MotionEvent motionEvent) {
        final IDanmakus danmakus = danmuView.getCurrentVisibleDanmakus();
        if (danmakus == null || danmakus.isEmpty()) {
            return false;
        }

        final IDanmakus pickedDanmakus = new Danmakus();
        final RectF rect = new RectF();
        final int[] location = new int[2];
        // Danmaku bounds are relative to the danmaku view, so the view's screen offset is added
        // before comparing with raw screen coordinates. For example, a view at screen y 200 and a
        // danmaku top of 10 give 210.
        danmuView.getView().getLocationOnScreen(location);
        danmakus.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
            @Override
            public int accept(BaseDanmaku danmaku) {
                if (null != danmaku) {
                    rect.set(danmaku.getLeft() + location[0], danmaku.getTop() + location[1],
                            danmaku.getRight() + location[0], danmaku.getBottom() + location[1]);
                    if (rect.contains(motionEvent.getRawX(), motionEvent.getRawY())) {
                        pickedDanmakus.addItem(danmaku);
                    }
                }
                // Returns 0 for every item, so the walk goes on and collects every danmaku under
                // the finger.
                return 0;
            }
        });

        if (!pickedDanmakus.isEmpty()) {
            // Only the first hit is considered. It is reported only when its userId is 1, tag -2
            // is set and a listener exists; true is returned only in that case.
            BaseDanmaku danmaku = pickedDanmakus.first();
            if (null != danmaku && danmaku.userId == 1) {
                if (danmaku.getTag(-2) != null) {
                    if (null != danmuOperateListener) {
                        danmuOperateListener.onDanmuClick(danmaku);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setPaiDouCount(int count) {
        controllerView.setPaiDouCount(count);
    }

    @Override
    public void setShareCount(int count) {
        controllerView.setShareCount(count);
    }

    @Override
    public void setCollectCount(int count) {
        controllerView.setCollectCount(count);
    }

    @Override
    public void setCollected(boolean collected) {
        controllerView.setCollected(collected);
    }

    @Override
    public void setPaiDouSend(boolean sent) {
        controllerView.setPaiDouSend(sent);
    }

    @Override
    public void setAuthor(User author) {
        controllerView.setAuthor(author);
    }

    @Override
    public void setFollowed(boolean followed) {
        controllerView.setFollowed(followed);
    }

    @Override
    public void setVideoRates(List<RateTypeItem> multiRateBeanList) {
        controller.setRateTypes(multiRateBeanList);
        player.setPlayState(107);
    }

    @Override
    public MediaPlayerHost getPlayer() {
        return player;
    }

    @Override
    public void onPlayerEvent(PlayerSettings settings) {
        // This is the only place controller is set, and most of the danmaku and tap paths
        // dereference it.
        controller = settings;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public void setVideoName(String title) {

    }

    @Override
    public void hideControls() {
        // Hiding controls here only closes the danmaku input box.
        hideDanmuEdit();
    }

    public void pauseDanmu() {
        danmuView.pause();
    }

    public void destroyAd() {
        if (adView != null)
            adView.destroyAd();
    }

    public void resumeDanmu() {
        danmuView.resume();
    }

    public void toggleDanmuSettingView() {
        if (danmuSettingView.getVisibility() == VISIBLE) {
            danmuSettingView.setVisibility(GONE);
        } else {
            danmuSettingView.setVisibility(VISIBLE);
            controllerView.hide();
        }
    }

    public void toggleDanmu() {
        int filter = 0;
        // A filter of 0 becomes 1, with the off toast; any other value, such as 2, becomes 0, with
        // the on toast.
        if (DanmuFilterManager.getInstance().getDanmuFilter() == 0) {
            filter = 1;
        }
        setRateIndex(filter);
        ToastUtil.showToast(RenvaNiaApplication.getContext(), filter == 0 ? "弹幕开启" : "弹幕关闭");
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        // State 202 reloads the ad and restores controller auto-hide. State 203 shows the ad,
        // unless playback has completed.
        int state = bundle.getInt("state");
        switch (state) {
            case 202:
                updateControllerVisibility(false);
                break;
            case 203:
                if (player != null && !player.isCompleted()) {
                    updateControllerVisibility(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        controllerView.toggleOrientation();
    }

    @Override
    public VideoTextureView getTextureView() {
        return textureView;
    }

    @Override
    public void setDisplayMode(int mode) {
        if (gestureController != null) {
            gestureController.setDisplayMode(true, mode);
        }
    }

    public void setOnControllerBtnClickListener(RenvaNiaVodControllerView.ControllerButtonListener listener) {
        if (controllerView != null) {
            controllerView.setOnControllerBtnClickListener(listener);
        }
    }

    public void setShowGameAd(boolean showGameAd) {
        this.showGameAd = showGameAd;
    }

    @Override
    public void setRateIndex(int type) {
        // The filter is persisted, stored in the shared manager and broadcast on EventBus as
        // "danmakuChange" before the views are updated.
        SharedPreferencesUtil.setDanmuFilter(type);
        DanmuFilterManager.getInstance().setDanmuFilter(type);
        EventBus.getDefault().post(new EventMessage("danmakuChange", type));
        danmuView.setProgressValue(type);
        controllerView.setDanmuFilter(type);
        controller.setStartPosition(type);
    }

    public void setOnDanmuOperateListener(DanmuOperateListener danmuOperateListener) {
        this.danmuOperateListener = danmuOperateListener;
    }

    private void sendBarrage(int videoId, String content, long videoPosition) {
        // 访问参数
        RequestParams params = new RequestParams();
        String app = "video";
        // The "app" parameter is "playback" when the size is locked and "video" otherwise.
        if (controller.isSizeLocked()) {
            app = "playback";
        }
        params.put("app", app);
        params.put("relate_id", videoId);
        params.put("content", content);
        params.put("relate_time", videoPosition);
        // The device id goes with every send; the color and position are always white and 0.
        final String deviceId = DeviceInfoUtils.getDeviceId();
        params.put("ypsafe", deviceId);
        params.put("ext[color]", "#FFFFFF");
        params.put("ext[position]", 0);
        // The response arrives in the callback set up in initDanmuSender.
        danmuSender.request("barrage-send.html", 0x01, params);
    }

    /**
     * 发送礼物弹幕
     * @param giftType 礼物类型id
     * @param num 礼物数量
     */
    public void sendGift(int giftType, int num) {
        // Shows the gift danmaku locally as type 2; no request is made.
        Bundle bundle = new Bundle();
        bundle.putInt("giftType", giftType);
        bundle.putInt("giftNum", num);
        DanmuFilterManager.getInstance().showDanmu(danmuView,
                2, bundle);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoUriWithHeaders(uri,null);
    }

    public void setVideoUriWithHeaders(Uri uri, Map<String, String> headers) {
        this.requestHeaders = headers;
        requestLayout();
        invalidate();
    }

    public interface DanmuOperateListener {
        void onDanmuEditOpen();

        void onDanmuClick(BaseDanmaku danmaku);

        void onDanmuSent();
    }
}
