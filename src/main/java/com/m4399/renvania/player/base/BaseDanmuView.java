/*
 * A danmaku overlay on top of the video. When the drawing engine reports prepared, it loads the
 * comment list for the current video from the server and turns each item into a scrolling, top or
 * bottom danmaku; it also accepts text and gift danmaku sent locally. Gift danmaku carry userId 2
 * and keep their count in tag, which the custom cache stuffer reads to choose the text style and a
 * gradient background. Plain danmaku use userId 1, and setProgressValue filters by these two ids.
 * Player state Bundles arriving in update drive pause, resume, seek and restart, and
 * syncWithPlayer decides whether a resume first seeks to the player's position. Calls are expected
 * in this order: setPlayer and onPlayerEvent, then a prepare (state 104, startDanmu or
 * restartDanmu), whose prepared callback runs loadDanmuList.
 */
package com.m4399.renvania.player.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.video2.DanmuDataProvider;
import com.m4399.renvania.entity.DanmuItem;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.live.view.PlayerPresenter;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.media.im.style.CustomImageSpan;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.List;
import java.util.Observable;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * 弹幕视图
 */
public class BaseDanmuView extends DanmakuView implements PlayerPresenter, PlayerObserver {

    /**
     * Tag keys under which addDanmuItems stores each server item's id and uid on its danmaku.
     */
    public static final int EXTRA_ID_KEY = -2;

    public static final int EXTRA_UID_KEY = -1;

    private static final String TAG = "BaseDanmuView";

    /**
     * 中等打赏数量阈值
     */
    private static final int MID_REWARD_THRESHOLD = 100;
    /**
     * 高打赏数量阈值（大于该值时由styler绘制渐变背景）
     */
    private static final int HIGH_REWARD_THRESHOLD = 520;
    /**
     * 低打赏数量阈值（用于弹幕颜色判断）
     */
    private static final int LOW_REWARD_THRESHOLD = 1;


    /**
     * Shared style and filter settings. setProgressValue edits its user-id blacklist, and its
     * factory creates every danmaku in this view.
     */
    private DanmakuContext danmakuContext;

    /**
     * Its parse returns an empty Danmakus, so prepare starts with no items and all content is
     * added later through addDanmaku.
     */
    private BaseDanmakuParser danmakuParser;

    private MediaPlayerHost player;

    /**
     * Draw time returned by hideAndPauseDrawTask on state 101. A positive value makes the next
     * state 202 show and resume drawing, after which it is reset to zero.
     */
    private long pendingSeekTime;

    /**
     * While true, state 202 and a successful load both seek to the player position. seekToTime
     * clears it, and states 104 and 108 set it again.
     */
    protected boolean syncWithPlayer = true;

    private DanmuDataProvider danmuLoader;

    /**
     * Set by state 208 so that the next state 102 resumes drawing once.
     */
    private boolean pendingResume = false;

    private boolean autoDestroy = true;//从窗口移除时是否销毁弹幕

    /**
     * Keeps loadDanmuList from starting overlapping requests; it is set in onBefore and cleared on
     * success or failure.
     */
    private boolean loading = false;

    private PlayerSettings videoInfo;

    /**
     * True from state 105 until state 106. While it is set, state 202 without sync does not resume
     * drawing.
     */
    private boolean suspended = false;

    /**
     * 初始化弹幕数据加载
     */
    private void initDanmuLoader() {
        danmuLoader = new DanmuDataProvider();
        danmuLoader.setCacheEnabled(false);
        danmuLoader.setCallback(new ProviderCallback() {

            @Override
            public void onFailure(Throwable throwable, String msg, ResponseStatus responseStatus, JSONObject response) {
                // 加载弹幕失败时，重置加载开关
                loading = false;
            }

            @Override
            public void onBefore() {
                loading = true;//标记正在加载
            }

            @Override
            public void onSuccess() {
                if (danmuLoader.hasData()) {//加载成功但服务器可能返回弹幕信息为空

                    addDanmuItems(danmuLoader.getDanmus());
                }
                // Items are timed by the video, so a load that finishes during playback jumps to
                // the player position. Through seekToTime this also clears syncWithPlayer.
                if (player != null && player.isPlaying() && syncWithPlayer) {//播放器当前正处于播放状态
                    seekToTime(player.getCurrentPosition());
                }
                loading = false;
            }
        });
    }

    public BaseDanmuView(Context context) {
        super(context);
        initDanmaku();
    }

    public BaseDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDanmaku();
    }


    public BaseDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDanmaku();
    }

    /**
     * 同步弹幕进度
     */
    @Override
    public void seekToTime(final long value) {
        // This does nothing unless isPrepared() is true. After a seek, syncWithPlayer stays false
        // until state 104 or 108 sets it back.
        if (isPrepared()) {
            seekTo(value);
            syncWithPlayer = false;//弹幕Seek后不再同步播放器进度
        }
    }

    /**
     * 添加一条弹幕
     */
    @Override
    public void bindPlayer(BaseDanmaku danmaku) {
        addDanmaku(danmaku);
    }

    /**
     * 初始化弹幕
     */
    private void initDanmaku() {

        // These settings apply to every danmaku this view draws.
        danmakuContext = DanmakuContext.create();
        danmakuContext
                .setDanmakuStyle(2, new float[]{3})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2F)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer() {

                    // One Paint is reused for every gradient background; its shader is replaced on
                    // each draw.
                    Paint gradientPaint = new Paint();

                    // Only gift danmaku (userId 2) get restyled paint here; all others draw with
                    // the paint as passed in.
                    @Override
                    public void drawText(BaseDanmaku danmakuParser, String lineText, Canvas canvas, float x, float y, TextPaint paint, boolean hasNext) {

                        // 区分不同弹幕样式
                        if (danmakuParser.userId == 2) {//礼物弹幕
                            // Gift tiers by count: above 520, regular text over the gradient; 101
                            // to 520 and 2 to 100, bold with a shadow in two colors; 1 or less,
                            // regular white with a shadow. tag must hold an Integer for these casts.
                            if ((Integer) danmakuParser.tag > HIGH_REWARD_THRESHOLD) {
                                paint.setColor(Color.WHITE);
                                paint.setTypeface(Typeface.DEFAULT);
                            } else if ((Integer) danmakuParser.tag > MID_REWARD_THRESHOLD && (Integer) danmakuParser.tag <= HIGH_REWARD_THRESHOLD) {
                                paint.setColor(Color.parseColor("#FF9142"));
                                paint.setShadowLayer(1, 0, 0.5f, Color.BLACK);
                                paint.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if ((Integer) danmakuParser.tag > LOW_REWARD_THRESHOLD && (Integer) danmakuParser.tag <= MID_REWARD_THRESHOLD) {
                                paint.setColor(Color.parseColor("#CD64FF"));
                                paint.setShadowLayer(1, 0, 0.5f, Color.BLACK);
                                paint.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                paint.setColor(Color.WHITE);
                                paint.setShadowLayer(1, 0, 0.5f, Color.BLACK);
                                paint.setTypeface(Typeface.DEFAULT);
                            }
                        }

                        super.drawText(danmakuParser, lineText, canvas, x, y, paint, hasNext);
                    }

                    @Override
                    protected void drawBackground(BaseDanmaku danmakuParser, Canvas canvas, float left, float top) {
                        gradientPaint.setAntiAlias(true);
                        // Only gifts above 520 get a background. A count of 520 draws none, while
                        // 521 draws a rounded pill whose corner radius is half the danmaku height,
                        // with the gradient running from bottom-left to top-right.
                        if (danmakuParser.userId == 2 && (Integer) danmakuParser.tag > HIGH_REWARD_THRESHOLD) {
                            LinearGradient linearGradient = new LinearGradient(left, top + danmakuParser.paintHeight
                                    , left + danmakuParser.paintWidth, top
                                    , 0xCCFF5656, 0xCCFFB800, Shader.TileMode.CLAMP);
                            gradientPaint.setShader(linearGradient);
                            gradientPaint.setStyle(Paint.Style.FILL);
                            RectF oval = new RectF(left, top, left + danmakuParser.paintWidth, top + danmakuParser.paintHeight);
                            canvas.drawRoundRect(oval, danmakuParser.paintHeight / 2, danmakuParser.paintHeight / 2, gradientPaint);
                        }
                    }
                }, null);
        danmakuParser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
        showFPS(false);
        enableDanmakuDrawingCache(true);
        setClickable(false);
        setCallback(new DrawHandler.Callback() {
            @Override
            public void drawingFinished() {

            }

            @Override
            public void updateTimer(DanmakuTimer danmakuTimer) {

            }

            @Override
            public void prepared() {
                // Every prepare leads here, so each prepare also reloads the list from the server.
                loadDanmuList();
            }

            @Override
            public void danmakuShown(BaseDanmaku danmakuParser) {

            }
        });

        initDanmuLoader();
    }

    @Override
    public void onResume() {
        // Resumes only when all four conditions hold: a player is set, it is playing, the engine
        // is prepared and the engine is paused.
        if (player != null && player.isPlaying() && isPrepared() && isPaused()) {
            resume();
        }
    }

    @Override
    public void onPause() {
        // Pausing the page hides the danmaku rather than pausing their timer.
        hide();
    }

    @Override
    public void onDestroy() {
        // Clears every item, then releases the engine. This runs both on detach and when callers
        // invoke it.
        removeAllDanmakus(true);
        release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // setAutoDestroy(false) keeps the engine alive across a detach.
        if (autoDestroy) {
            onDestroy();//退出页面时
        }

    }

    @Override
    public void onEnter() {
        // Empties the pool before each list load so a reload does not add duplicate items.
        removeAllDanmakus(true);//彻底清空
    }

    @Override
    public boolean isFullscreen() {
        return isShown();
    }

    @Override
    public void toggleFullscreen() {
        // Used for state 206 to re-seek to the player's position. Unlike seekToTime, it does not
        // check isPrepared and does not clear syncWithPlayer.
        seekTo(Long.valueOf(player.getCurrentPosition()));
    }

    @Override
    public void onShow() {
        show();
    }

    @Override
    public void onStart() {
        // This pauses drawing; states 203, 208 and 105 all use it that way.
        if (isPrepared()) {
            pause();
        }
    }

    public void setAutoDestroy(boolean autoDestroy) {
        this.autoDestroy = autoDestroy;
    }

    @Override
    public void setProgressValue(int progress) {

        // Filter codes: 1 blacklists user ids 1 and 2, 0 removes both from the blacklist, 2
        // blacklists id 1 and 3 blacklists id 2. Any other value changes nothing.
        switch (progress) {
            case 1:
                danmakuContext.setUserIdBlackList(1, 2);
                break;
            case 0:
                danmakuContext.removeUserIdBlackList(1, 2);
                break;
            case 2:
                danmakuContext.setUserIdBlackList(new Integer[]{1});
                break;
            case 3:
                danmakuContext.setUserIdBlackList(new Integer[]{2});
                break;
        }
    }

    @Override
    public void setPlayer(MediaPlayerHost controller) {
        player = controller;
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {
        videoInfo = playerSettings;
    }

    @Override
    public void update(Observable observable, Object data) {
        Bundle bundle = (Bundle) data;
        int state = bundle.getInt("state");

        switch (state) {
            case 206:
                toggleFullscreen();
                break;
            case 203:
                onStart();
                break;
            case 208:
                onStart();
                pendingResume = true;
                break;
            case 202:
                // While syncing, state 202 seeks to the player position; otherwise it resumes
                // unless state 105 suspended playback.
                if (player != null && syncWithPlayer) {
                    seekToTime(player.getCurrentPosition());
                } else if (!suspended) {
                    onResume();
                }
                // A pending time from state 101 then restarts drawing from 0 and is cleared.
                if (pendingSeekTime > 0) {
                    pendingSeekTime = 0;
                    showAndResumeDrawTask(Long.valueOf(0L));
                }
                break;
            case 104:
                syncWithPlayer = true;
                // This restarts only when isPrepared() is false or no list has been loaded, so the
                // existing pool is kept.
                if (!isPrepared() || danmuLoader == null || !danmuLoader.hasData()) {//已有弹幕数据时，不必重新开启
                    prepare(danmakuParser, danmakuContext);
                }
                break;
            case 106://继续播放
                suspended = false;
                onResume();
                break;
            case 105://停止播放
                suspended = true;
                onStart();
                break;
            case 101:
                // Keeps the draw time at which drawing was paused, for use by the next state 202.
                pendingSeekTime = hideAndPauseDrawTask();
                break;
            case 102:
                if (pendingResume) {
                    pendingResume = false;
                    onResume();
                }
                break;
            case 108:
                syncWithPlayer = true;
                // State 108 stops the engine and re-enables sync for the next session.
                stop();
                break;
            default:
                break;
        }
    }


    /**
     * 加载弹幕列表
     */
    protected void loadDanmuList() {
        // A request already in flight makes this call a no-op; it is not queued.
        if (loading) {
            return;
        }

        // Both the view's pool and the loader's previous list are cleared before the new request.
        onEnter();
        danmuLoader.clearDanmus();

        RequestParams params = new RequestParams();
        // videoInfo must be set by onPlayerEvent before the engine becomes prepared, because it is
        // read here without a null check.
        params.put("relate_id", videoInfo.getVideoId());
        // The app parameter is "playback" when the settings report a locked size, and "video"
        // otherwise.
        params.put("app", videoInfo.isSizeLocked() ? "playback" : "video");

        danmuLoader.request("barrage-list.html", 0, params);
    }


    /**
     * 重新开启弹幕
     */
    public void restartDanmu() {
        //如果之前已经存在弹幕池，不再重新请求弹幕。
        if (isPrepared() && danmuLoader != null && danmuLoader.hasData()) {
            return;
        }

        prepare(danmakuParser, danmakuContext);

    }

    /**
     * 开始弹幕
     */
    public void startDanmu() {
        // 开启弹幕
        prepare(danmakuParser, danmakuContext);
    }

    /**
     * 添加礼物弹幕
     *
     * @param nickName    发送者
     * @param rewardType  虚拟物品类型（用于区分显示图标）
     * @param rewardPrice 打赏数量
     */
    public void sendRewardDanmu(String nickName, int rewardType, int rewardPrice) {
        //发送人
        if (nickName != null && nickName.length() > 10) {
            // Names longer than 10 characters are cut to 10 plus an ellipsis: a 12-character name
            // keeps its first 10. A null name is not cut and is concatenated as "null".
            nickName = nickName.substring(0, 10) + "...";
        }
        nickName = " " + nickName + " " + "送出";
        // Type 1 is also the default type in addDanmuItems. A null result drops the gift without
        // any notice.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            return;
        }
        danmaku.priority = 1;
        // Scheduled one second after the current draw time, so it appears shortly after being
        // sent.
        danmaku.setTime(getCurrentTime() + 1_000);
        danmaku.textSize = DensityUtil.getDensity(getContext()) * 14.0f;
        danmaku.textColor = Color.WHITE;

        // Counts up to 520 get a white border; above 520, the cache stuffer draws the gradient
        // background instead.
        if (rewardPrice <= HIGH_REWARD_THRESHOLD) {
            danmaku.borderColor = Color.WHITE;
        } //高数量弹幕背景由styler处理
        danmaku.text = buildDanmuText(nickName, rewardType, rewardPrice);
        danmaku.userId = 2;
        // tag must hold the Integer count, because drawText and drawBackground cast it.
        danmaku.tag = rewardPrice;

        bindPlayer(danmaku);
    }


    /**
     * 添加一条普通弹幕
     *
     * @param title 弹幕文字
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            return;
        }

        danmaku.text = title;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.setTime(getCurrentTime() + 1_000);
        danmaku.textSize = DensityUtil.getDensity(getContext()) * 15.0f;
        danmaku.textColor = Color.WHITE;
        danmaku.borderColor = Color.WHITE;

        danmaku.userId = 1;

        bindPlayer(danmaku);
    }

    /**
     * 构造打赏弹幕描述信息
     *
     * @param text        弹幕文字
     * @param rewardType  打赏类型（用于选择展示图标）
     * @param rewardPrice 打赏数量（大于1时追加数量）
     */
    private SpannableStringBuilder buildDanmuText(String text, int rewardType, int rewardPrice) {

        if (rewardPrice > HIGH_REWARD_THRESHOLD) {
            // Leading spaces pad the text start for gifts above 520, which are drawn over the
            // gradient background.
            text = "   " + text; //占位字符
        }

        text = text + " " + "[image]"; //图片占位符
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        int drawableId = R.drawable.m4399_png_video_reward_default;
        switch (rewardType) {
            case 1:
                drawableId = R.drawable.m4399_png_video_reward_1;
                break;
        }
        CustomImageSpan imageSpan = new CustomImageSpan(getContext(), drawableId, 2);
        // The image span covers exactly the placeholder at the end of the text. For "ab [image]"
        // (10 characters), it spans index 3 to 10.
        spannable.setSpan(imageSpan, text.length() - "[image]".length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A count of 5 appends " x5" and trailing spaces after the icon; a count of 1 or less
        // shows only the icon.
        if (rewardPrice > 1) {
            spannable.append(" x").append(String.valueOf(rewardPrice)).append("   ");
        }

        return spannable;
    }

    /**
     * 向弹幕控件中添加弹幕数据
     */
    private void addDanmuItems(List<DanmuItem> danmuList) {
        for (int i = 0; i < danmuList.size(); i++) {
            DanmuItem item = danmuList.get(i);
            BaseDanmaku danmaku;
            // Any position other than 1 or 2 falls back to type 1, the same type used for locally
            // sent danmaku.
            switch (item.getPosition()) {
                case 1://顶部
                    danmaku = danmakuContext.mDanmakuFactory.createDanmaku(5);
                    break;
                case 2://底部
                    danmaku = danmakuContext.mDanmakuFactory.createDanmaku(4);
                    break;
                default:
                    danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
                    break;
            }

            if (danmaku == null) {
                // A null danmaku ends the loop, so every later item in the list is skipped as
                // well.
                break;
            }

            danmaku.setTag(EXTRA_ID_KEY, item.getId());
            danmaku.setTag(EXTRA_UID_KEY, item.getUid());

            if (!StringUtil.isNullOrEmpty(item.getTextColor())) {
                // Color.parseColor throws IllegalArgumentException on an unparseable string, which
                // would abort the loop at this item.
                danmaku.textColor = Color.parseColor(item.getTextColor());
            } else {
                danmaku.textColor = Color.WHITE;
            }

            if (item.getShowTime() > 0) {
                // showTime is in seconds, so 4 becomes a 4000 ms duration. Zero or negative values
                // keep the default duration.
                danmaku.setDuration(new Duration(item.getShowTime() * 1000L));
            }

            danmaku.setTime(item.getTime());

            // Type 2 items become gift danmaku with the same userId and tag rules as
            // sendRewardDanmu; every other type becomes plain text with userId 1.
            if (item.getType() != 2) {
                danmaku.textSize = DensityUtil.getDensity(RenvaNiaApplication.getContext()) * 15.0f;
                danmaku.text = item.getContent();
                danmaku.userId = 1;
            } else {
                danmaku.textSize = DensityUtil.getDensity(RenvaNiaApplication.getContext()) * 14.0f;
                danmaku.text = buildDanmuText(item.getContent(), item.getRewardType(), item.getRewardCount());
                danmaku.userId = 2;
                danmaku.tag = item.getRewardCount();
            }
            bindPlayer(danmaku);
        }

        // 添加数据后再进行弹幕过滤
        setProgressValue(SharedPreferencesUtil.getDanmuFilter());
    }

}
