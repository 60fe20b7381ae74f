/*
 * Shows an end-of-playback panel with replay and next-video actions and a list of suggested
 * videos. update shows it for state 101 and hides it for 72, 76 and 202. setData supplies the
 * suggestions and decides whether the next actions appear. updateNextList chooses between a
 * horizontal list in landscape and a single next-video line in portrait, both on show and on
 * orientation change. Replay prepares or starts the player directly, while choosing a next video
 * posts a playNextVideo message carrying that video on the default EventBus. Clicks and list
 * slides are reported through AnalyticsUtil, which reads the settings from onPlayerEvent, so those
 * settings are needed before any tap.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.PlayerEndVideoAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放结束界面
 */
public class RenvaNiaEndView extends FrameLayout implements PlayerObserver {

    private MediaPlayerHost playerController;
    private ImageView replayIcon;
    private TextView replayText;
    private ImageView nextIcon;
    private TextView nextText;
    private TextView portraitNextText;
    private LinearLayout landscapeNextList;
    private View separator;
    private Context context;
    private List<Video> videos;
    /**
     * True only when setData got a non-empty list; updateNextList bases its visibility choices on
     * it.
     */
    private boolean hasNext = false;
    private FrameLayout nextListLayout;
    private RecyclerView nextVideoList;
    private PlayerEndVideoAdapter nextVideoAdapter;
    /**
     * Shared by the replay and next views and dispatched by view id; every next control plays the
     * first video in the list.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.iv_replay:
                case R.id.tv_replay:
                    replay();
                    break;
                case R.id.iv_next:
                case R.id.tv_next:
                case R.id.tv_portrait_next_list:
                    playNext(videos.get(0));
                    break;
            }
        }
    };
    private PlayerSettings playerInfo;

    public RenvaNiaEndView(Context context) {
        super(context);
        initView();
    }

    public RenvaNiaEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RenvaNiaEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 获取布局ID
     */
    public int getLayoutID() {
        return R.layout.m4399_skin_renvania_end_layout;
    }

    /**
     * 设置查看更多的数据
     */
    public void setData(List<Video> list) {
        // The list is kept as given, and item clicks and next taps index into it.
        this.videos = list;

        // 如果列表为空，就不显示了
        if (null == videos || videos.size() < 1) {
            // A null or empty list hides the next icon, text and separator; the list views are
            // left to updateNextList.
            setNextVisible(false);
            hasNext = false;
        } else {
            setNextVisible(true);
            hasNext = true;

            // 设置数据
            portraitNextText.setText("下一条：" + videos.get(0).getVideoName());
            nextVideoAdapter.replaceAll(videos);
        }
    }

    private void setNextVisible(boolean visible) {
        nextIcon.setVisibility(visible ? VISIBLE : GONE);
        nextText.setVisibility(visible ? VISIBLE : GONE);
        separator.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        playerController = player;
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {
        this.playerInfo = playerSettings;

        // 回放时修改标签文字
        if (playerInfo.isSizeLocked()) {
            ((TextView) findViewById(R.id.tv_next_label)).setText("往期回放");
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        Bundle b = (Bundle) arg;
        int event = b.getInt("state");
        switch (event) {
            case 72:
            case 76:
            case 202:
                hide();
                break;
            case 101:
                showEnd();
                break;
        }
    }

    private void initView() {
        context = getContext();

        // A subclass overriding getLayoutID must keep these ids, because every findViewById below
        // expects them.
        inflate(context, getLayoutID(), this);

        replayIcon = (ImageView) findViewById(R.id.iv_replay);
        replayText = (TextView) findViewById(R.id.tv_replay);
        nextIcon = (ImageView) findViewById(R.id.iv_next);
        nextText = (TextView) findViewById(R.id.tv_next);
        separator = findViewById(R.id.view_separated);
        nextListLayout = (FrameLayout) findViewById(R.id.fl_next_list);
        portraitNextText = (TextView) findViewById(R.id.tv_portrait_next_list);
        landscapeNextList = (LinearLayout) findViewById(R.id.ll_landscape_next_list);
        nextVideoList = (RecyclerView) findViewById(R.id.rv_video_next);

        replayIcon.setOnClickListener(clickListener);
        replayText.setOnClickListener(clickListener);
        nextIcon.setOnClickListener(clickListener);
        nextText.setOnClickListener(clickListener);
        portraitNextText.setOnClickListener(clickListener);

        // 初始化下一项布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        nextVideoList.setLayoutManager(layoutManager);

        nextVideoAdapter = new PlayerEndVideoAdapter(getContext());
        nextVideoList.setAdapter(nextVideoAdapter);
        // Plays videos.get(position), so the adapter and videos must hold the same order.
        nextVideoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against taps arriving before setData or after an empty list.
                if (videos != null && videos.size() > 0) {
                    // 统计 播放完成推荐视频的点击
                    HashMap<String, String> param = new HashMap<>();
                    // Status is playback when the settings report a locked size and video
                    // otherwise; the slide event and reportClick use the same rule.
                    param.put("status", playerInfo.isSizeLocked() ? "playback" : "video");
                    AnalyticsUtil.trackEventWithParams("player_complete_recommended_click", param);

                    Video next = videos.get(position);
                    playNext(next);
                }
            }
        });


        // Counts a slide when the finger moves horizontally beyond the touch slop between down and
        // up. It returns false so the RecyclerView still scrolls and handles item clicks.
        nextVideoList.setOnTouchListener(new OnTouchListener() {
            float downX = 0;
            // Scaled touch slop for this display. For example, with a slop of 24 px a 30 px move
            // between down and up counts as a slide and a 20 px move does not.
            float touchSlop =   ViewConfiguration.get(RenvaNiaEndView.this.context).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                int action = event.getAction();

                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getX()-downX) > touchSlop){
                            // 统计 播放完成时滑动推荐列表
                            HashMap<String, String> param = new HashMap<>();
                            param.put("status", playerInfo.isSizeLocked() ? "playback" : "video");
                            AnalyticsUtil.trackEventWithParams("player_complete_recommended_slide", param);
                        }
                        break;
                }

                return false;
            }
        });

        // Starts hidden until state 101 arrives.
        hide();
    }

    private void showEnd() {
        // The list layout is recomputed for the current orientation every time the panel appears.
        updateNextList(DisplayUtils.isLandscape(context));
        setVisibility(View.VISIBLE);
    }

    private void hide() {
        setVisibility(View.GONE);
    }

    private void replay() {

        // 统计
        reportClick("replay");

        // Same start path as the center play button: prepare if not prepared, else start, then
        // hide, clear auto-play and warn on a mobile network.
        if (playerController != null) {
            if (!playerController.isPrepared()) {
                playerController.prepareAsync();
            } else {
                playerController.start();
            }
            hide();
            playerInfo.setAutoPlay(false);

            if (NetworkUtil.isMobileNetwork(getContext())) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_cur_mobile);
            }
        }
    }

    private void playNext(Video next) {
        reportClick("next");

        Bundle b = new Bundle();
        b.putParcelable("video", next);
        // Playing the next video is left to whoever handles the playNextVideo message; this view
        // only hides itself.
        EventBus.getDefault().post(new EventMessage("playNextVideo", b));
        hide();
    }

    /**
     * Must be called by the host on configuration changes; this view does not watch rotation
     * itself.
     */
    public void onOrientationChanged(Configuration newConfig) {
        boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateNextList(isLandscape);
    }

    public void reportClick(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("direction",
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "vertical" : "horizontal");
        map.put("status",
                playerInfo.isSizeLocked() ? "playback" : "video");
        AnalyticsUtil.trackEventWithParams("player_complete_button_click", map);
    }

    private void updateNextList(boolean isLandscape) {
        // With next videos, the landscape list needs at least four of them and the portrait line
        // shows only in portrait, so 3 videos in landscape hide both.
        if (hasNext) {
            // 根据横竖屏切换进行显隐
            if (isLandscape && videos != null && videos.size() >= 4) {
                landscapeNextList.setVisibility(VISIBLE);
            } else {
                landscapeNextList.setVisibility(GONE);
            }
            portraitNextText.setVisibility(isLandscape ? GONE : VISIBLE);
        } else {
            // Without next videos, the slot for the current orientation is INVISIBLE, keeping its
            // space, and the other is GONE.
            landscapeNextList.setVisibility(isLandscape ? INVISIBLE : GONE);
            portraitNextText.setVisibility(isLandscape ? GONE : INVISIBLE);
        }
    }
}
