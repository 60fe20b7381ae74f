/*
 * A RelativeLayout that inflates the shared video player layout and wires its danmu (bullet
 * comment) overlay, danmu edit pane, danmu filter settings panel, end view, texture view and
 * gesture controller to one SharedVideoController. Taps on the layout show or hide the controller.
 * Taps on a visible danmaku go to a danmu listener, and the danmu buttons open the settings panel
 * or the edit pane. Most VideoDetailView setters forward straight to the controller. setPlayer
 * must be called before the controller-toggle path runs, and onPlayerEvent before resumePlayback
 * or setRateIndex, because those paths dereference the fields without null checks.
 */
package com.m4399.renvania.player.shared;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.device.GestureController;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.live.view.VideoDetailView;
import com.m4399.renvania.manager.DanmuFilterManager;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.player.base.BaseDanmuView;
import com.m4399.renvania.player.base.BasePlayerSeekBar;
import com.m4399.renvania.player.skin.VodVideoView;
import com.m4399.renvania.player.skin.RenvaNiaCenterTipView;
import com.m4399.renvania.player.skin.RenvaNiaEndView;
import com.m4399.renvania.player.skin.RenvaNiaVideoDanmakuSettingView;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.DanmuEditPaneView;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.player.widget.VideoTextureView;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import master.flame.danmaku.danmaku.model.android.Danmakus;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放控制view
 */
public class SharedVideoView extends RelativeLayout implements VideoDetailView, View.OnClickListener, PlayerObserver {
    /**
     * Assigned only through setPlayer; showDanmuEdit checks it for null but
     * toggleControllerVisibility, checkPlayable and resumePlayback do not.
     */
    protected MediaPlayerHost player;
    /**
     * Assigned only in onPlayerEvent; it supplies the auto-play flag read by resumePlayback and
     * receives the filter index in setRateIndex.
     */
    protected PlayerSettings controlListener;
    /**
     * Looked up in initControllerViews; the follow, collect, share, author and PaiDou setters all
     * forward to it.
     */
    protected SharedVideoController controller;
    private BasePlayerSeekBar portraitSeekBar;
    private BasePlayerSeekBar landscapeSeekBar;
    private DanmuEditPaneView danmuEditPane;
    private BaseDanmuView danmuView;
    private RenvaNiaEndView endView;
    private VideoTextureView textureView;
    private RenvaNiaVideoDanmakuSettingView danmakuSettingView;

    private Context context;
    private Map<String, String> videoHeaders;
    private Video video;
    private GestureController gestureController;

    /**
     * handleDanmakuTap reports a hit and returns true only when this listener is set.
     */
    private VodVideoView.DanmuOperateListener danmakuClickListener;


    public SharedVideoView(Context context) {
        super(context);
        initView();
    }

    public SharedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SharedVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    private void releaseControllerFocus() {
        controller.refreshPortraitSeekBar();
    }

    /**
     * Returns false when the player is not prepared; as side effects it sets play state 207 and
     * hides a visible controller, logging a touch event.
     */
    private boolean checkPlayable() {
        if (!player.isPrepared()) {
            player.setPlayState(207);
            if (controller.isShowing()) {
                controller.hide();
                controller.trackDanmuClick("触摸");
            }
            return false;
        }
        return true;
    }


    /**
     * The "类型" parameter is "开启" when isDanmu is true and "关闭" otherwise, sent together with the
     * given screen orientation label.
     */
    private void reportDanmuSwitch(boolean isDanmu, String screenType) {
        Map<String, String> params = new HashMap<>();
        params.put("类型", isDanmu ? "开启" : "关闭");
        params.put("横竖屏", screenType);
        AnalyticsUtil.trackEventWithParams("videopage_list_item_danmu_switch_click", params);
        controller.trackDanmuClick("弹幕");
    }

    /**
     * 恢复播放状态
     */
    private void resumePlayback() {
        // The visibility check must run before hide(): only when the edit pane was open, the
        // player is paused and auto-play is off is playback restarted, undoing the pause made in
        // showDanmuEdit.
        if (danmuEditPane.getVisibility() == View.VISIBLE && !player.isPlaying() && !controlListener.isAutoPlay()) {
            player.start();
        }
        danmuEditPane.hide();
    }

    /**
     * 初始化控制区域的view
     */
    private void initControllerViews() {
        // The controller must be found first, because both seek bars are taken from it.
        controller = (SharedVideoController) findViewById(R.id.controller);
        landscapeSeekBar = controller.getLandscapeSeekBar();
        portraitSeekBar = controller.getPortraitSeekBar();
        ImageView landscapeDanmuBtn = (ImageView) findViewById(R.id.iv_landscape_danmu_toggle);
        ImageView danmuBtn = (ImageView) findViewById(R.id.iv_danmu_toggle);
        // The portrait danmu button icon is set from the filter stored in SharedPreferences, so it
        // matches the last setRateIndex value.
        DanmuFilterManager.getInstance().updateFilterIcon(danmuBtn, SharedPreferencesUtil.getDanmuFilter());
        danmuBtn.setOnClickListener(this);
        landscapeDanmuBtn.setOnClickListener(this);
        findViewById(R.id.tv_landscape_danmu_open).setOnClickListener(this);
        ((RenvaNiaCenterTipView) findViewById(R.id.rate_tip)).setAutoDeleteUIObserver(false);
    }

    private void initDanmuViews() {
        danmuView = (BaseDanmuView) findViewById(R.id.player_danmu);
        // Auto-destroy is turned off; the danmu view is destroyed explicitly in release().
        danmuView.setAutoDestroy(false);
        danmuEditPane = (DanmuEditPaneView) findViewById(R.id.rl_danmu_edit);
        // Starting a send closes the pane and may resume playback; a successful send shows the
        // text locally as a type-1 danmu through DanmuFilterManager.
        danmuEditPane.setDanmuSendListener(new DanmuEditPaneView.DanmuSendListener() {
            @Override
            public void onSendStart() {
                resumePlayback();
            }

            @Override
            public void onSendSuccess(String content) {
                if (danmuView != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", content);
                    DanmuFilterManager.getInstance().showDanmu(danmuView, 1, bundle);
                }

            }
        });
    }

    //初始化弹幕设置窗口
    private void initDanmakuSettingView() {
        danmakuSettingView = (RenvaNiaVideoDanmakuSettingView) findViewById(R.id.danmu_setting_view);
        // Choosing a filter in the settings panel runs the same path as setRateIndex, so the
        // choice is stored, broadcast and applied everywhere.
        danmakuSettingView.setOnDanmakuSettingListener(new RenvaNiaVideoDanmakuSettingView.DanmakuSettingListener() {
            @Override
            public void onFilterSelected(int type) {
                setRateIndex(type);
            }
        });
    }

    private void initEndView() {
        endView = (RenvaNiaEndView) findViewById(R.id.player_end_view);
    }

    private void initTextureView() {
        textureView = (VideoTextureView) findViewById(R.id.bsv_play);
    }

    /**
     * Order matters: initControllerViews must run before initGestureController, because the
     * gesture setup returns early while portraitSeekBar is still null.
     */
    private void initView() {
        context = getContext();
        // Inflates the layout returned by getLayoutID into this view, so an override of that
        // method can supply another layout during construction.
        inflate(context, getLayoutID(), this);

        initDanmuViews();
        initDanmakuSettingView();
        initControllerViews();
        initEndView();
        initTextureView();
        initGestureController();
        // Registering this view as its own click listener makes plain taps on the layout reach the
        // default branch of onClick.
        setOnClickListener(this);
    }

    /**
     * 手势操作
     */
    private void initGestureController() {
        // Without a seek bar the gesture callbacks would have nothing to drive, so no gesture
        // controller is created.
        if (portraitSeekBar == null) {
            return;
        }
        if (gestureController == null) {
            gestureController = new GestureController(context, this);
        }
        gestureController.setGestureEnabled(true);
        // The observer receives a Bundle whose "state" int selects the action; states other than
        // 5011 and 5012 are ignored.
        gestureController.getObservable().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Bundle extras = (Bundle) arg;
                int state = extras.getInt("state");
                switch (state) {
                    // Both seek bars enter tracking mode and are shifted by the same
                    // "gesture_control_seek_gap" offset, so the portrait and landscape bars stay
                    // in step.
                    case 5011:
                        portraitSeekBar.onTrackingStart();
                        portraitSeekBar.setOffsetProgress(extras.getInt("gesture_control_seek_gap"));
                        landscapeSeekBar.onTrackingStart();
                        landscapeSeekBar.setOffsetProgress(extras.getInt("gesture_control_seek_gap"));
                        // The progress and duration passed on are read from the portrait bar after
                        // the offset is applied.
                        if (gestureController.seekListener != null) {
                            gestureController.seekListener.onSeekProgress(portraitSeekBar.getPlayerProgress(), portraitSeekBar.getPlayerDuration());
                        }
                        break;
                    // Ends tracking on both bars, matching the start done for state 5011.
                    case 5012:
                        portraitSeekBar.onTrackingStop();
                        landscapeSeekBar.onTrackingStop();
                        break;
                }
            }

        });
    }

    /**
     * 发送弹幕，暂停播放进入发送状态
     */
    private void showDanmuEdit() {
        AnalyticsUtil.trackEvent("player_button_danmu_edittext_click");
        // Playback is paused for editing only when the player is prepared and not completed;
        // otherwise a toast explains that danmu cannot be used yet.
        if (player != null && player.isPrepared() && !player.isCompleted()) {
            controller.hide();
            player.pause();
        } else {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), context.getResources().getString(R.string.danmu_useful));
        }
        // The edit pane opens in both cases, including after the toast.
        danmuEditPane.show();
    }

    /**
     * 点击显示或隐藏控制区域的view
     */
    private void toggleControllerVisibility() {
        // Taps do nothing once playback has completed.
        if (player.isCompleted()) {
            return;
        }
        // When paused, the portrait seek bar is refreshed first, and an unprepared player stops
        // the toggle through checkPlayable.
        if (!player.isPlaying()) {
            releaseControllerFocus();
            if (!checkPlayable()) {
                return;
            }
        }
        if (controller.isShowing()) {
            controller.hide();
            controller.trackDanmuClick("触摸");
        } else {
            controller.show();
            controller.trackDanmuClick("触摸");
        }
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }


    @Override
    public int getLayoutID() {
        return R.layout.m4399_view_shared_video_view;
    }

    @Override
    public MediaPlayerHost getPlayer() {
        return this.player;
    }

    @Override
    public void setVideoName(String videoName) {

    }

    @Override
    public void setVideoRates(List<RateTypeItem> list) {

    }

    @Override
    public VideoTextureView getTextureView() {
        return this.textureView;
    }

    /**
     * The gesture controller is told the new display mode; before it exists, or after release, the
     * call does nothing.
     */
    @Override
    public void setDisplayMode(int displayMode) {
        if (gestureController != null) {
            gestureController.setMode(true, displayMode);
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(boolean isShow, String errorMessage) {

    }


    @Override
    public void hideControls() {

    }

    @Override
    public void setFollowed(boolean followed) {
        controller.setFollowed(followed);
    }

    @Override
    public void setPaiDouCount(int paiDouCount) {
        controller.setPaiDouCount(paiDouCount);
    }

    @Override
    public void setPaiDouSend(boolean isSend) {
        controller.setPaiDouSend(isSend);
    }


    @Override
    public void setAuthor(User author) {
        controller.setAuthor(author);
    }

    @Override
    public void setShareCount(int shareCount) {
        controller.setShareCount(shareCount);
    }

    @Override
    public void setCollected(boolean collected) {
        controller.setCollected(collected);
    }

    @Override
    public void setCollectCount(int collectCount) {
        controller.setCollectCount(collectCount);
    }

    @Override
    public void onPlayerEvent(PlayerSettings settings) {
        controlListener = settings;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked for a danmaku hit, and the event is still passed to super, so
        // the click listener fires as well and may also toggle the controller.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleDanmakuTap(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds each visible danmaku's screen rectangle and keeps those that contain the raw touch
     * point; only the first match is checked, and it is reported only if its userId is 1 and it
     * has a tag under key -2.
     */
    public boolean handleDanmakuTap(final MotionEvent event) {
        IDanmakus visibleDanmakus = danmuView.getCurrentVisibleDanmakus();
        if (visibleDanmakus != null && !visibleDanmakus.isEmpty()) {
            final IDanmakus visibleDanmakuClone = new Danmakus();
            final RectF danmakuBounds = new RectF();
            final int[] leftTop = new int[2];
            // Danmaku coordinates are relative to the danmu view, so the view's on-screen offset
            // is added to compare them with the raw screen coordinates of the event.
            danmuView.getView().getLocationOnScreen(leftTop);
            visibleDanmakus.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
                @Override
                public int accept(final BaseDanmaku danmaku) {
                    if (danmaku != null) {
                        // Example: view at screen (0, 200) and danmaku bounds 50,30,250,70 give
                        // the rectangle (50,230)-(250,270); a tap at raw (100, 250) falls inside
                        // it.
                        danmakuBounds.set(danmaku.getLeft() + leftTop[0],
                                danmaku.getTop() + leftTop[1],
                                danmaku.getRight() + leftTop[0],
                                danmaku.getBottom() + leftTop[1]);
                        if (danmakuBounds.contains(event.getRawX(), event.getRawY())) {
                            visibleDanmakuClone.addItem(danmaku);
                        }
                    }
                    // Returning 0 continues the iteration, so every visible danmaku is tested.
                    return 0;
                }
            });
            if (!visibleDanmakuClone.isEmpty()) {
                BaseDanmaku danmaku = visibleDanmakuClone.first();
                if (danmaku != null) {
                    if (danmaku.userId == 1 && danmaku.getTag(-2) != null) {
                        if (danmakuClickListener != null) {
                            danmakuClickListener.onDanmuClick(danmaku);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void setDanmakuClickListener(VodVideoView.DanmuOperateListener listener) {
        this.danmakuClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Both danmu toggle buttons open or close the settings panel, the landscape open text
        // starts editing, and any other id, including this layout, toggles the controller.
        switch (view.getId()) {
            case R.id.iv_danmu_toggle:
            case R.id.iv_landscape_danmu_toggle:
                toggleDanmuPane();
                break;
            case R.id.tv_landscape_danmu_open:
                showDanmuEdit();
                break;
            default:
                toggleControllerVisibility();
                break;
        }
    }


    @Override
    public void setRateIndex(int position) {
        // Persists the filter index, applies it to DanmuFilterManager, posts a "danmakuChange"
        // EventBus message, then updates the danmu view, the controller and the player settings
        // with the same value.
        SharedPreferencesUtil.setDanmuFilter(position);
        DanmuFilterManager.getInstance().setFilterMode(position);
        EventBus.getDefault().post(new EventMessage("danmakuChange", position));
        danmuView.setProgressValue(position);
        controller.setDanmuFilter(position);
        controlListener.setStartPosition(position);
    }

    /**
     * Destroys the danmu view and gesture controller and clears the danmu, gesture and texture
     * references, so later danmu or gesture calls find them null.
     */
    public void release() {
        if (danmuView != null) {
            danmuView.onDestroy();
            danmuView = null;
        }

        if (gestureController != null) {
            gestureController.release();
            gestureController = null;
        }


        textureView = null;


    }

    /**
     * Opening the settings panel hides the controller so the two do not overlap; closing it leaves
     * the controller as it is.
     */
    public void toggleDanmuPane() {
        if (danmakuSettingView.getVisibility() == View.VISIBLE) {
            danmakuSettingView.setVisibility(View.GONE);
        } else {
            danmakuSettingView.setVisibility(View.VISIBLE);
            controller.hide();
        }
    }

    @Override
    public View getVideoView() {
        return this;
    }

    public void setVideoPath(String url) {
        setVideoURI(Uri.parse(url));
    }

    public void setVideoURI(Uri uri) {
        setVideoUri(uri, null);
    }

    /**
     * Only the headers are kept, followed by a layout and redraw request; the uri argument is not
     * stored here.
     */
    public void setVideoUri(Uri uri, Map<String, String> headers) {
        videoHeaders = headers;

        requestLayout();
        invalidate();
    }

    public void sendGiftEvent(int giftType, int giftNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("giftType", giftType);
        bundle.putInt("giftNum", giftNum);
        // Gift danmu go through the same DanmuFilterManager path as sent text, using type 2 with
        // "giftType" and "giftNum" in the bundle.
        DanmuFilterManager.getInstance().showDanmu(danmuView, 2, bundle);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // An open edit pane is closed first, with playback possibly resumed, before the
        // controller, gesture controller and end view adapt to the new orientation.
        resumePlayback();
        controller.onConfigurationChanged(newConfig);
        if (this.gestureController != null) {
            // The gesture controller keeps its own landscape flag, updated from each configuration
            // change.
            this.gestureController.isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        endView.onOrientationChanged(newConfig);
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle data = (Bundle) arg;
        int state = data.getInt("state");
        // State 109 closes the danmu settings panel and restores its filter state.
        if (state == 109) {
            if (danmakuSettingView != null) {
                danmakuSettingView.setVisibility(GONE);
                danmakuSettingView.restoreFilterState();
            }
        }
    }
}
