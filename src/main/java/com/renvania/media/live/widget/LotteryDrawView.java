/*
 * Displays a lottery badge that cycles through three states: ready, counting down with an mm:ss
 * timer, and winner produced. startCountdown starts a one-second RxJava interval that decrements
 * the remaining time on the main thread. When the time reaches zero, showProduced switches to the
 * produced state and schedules a one-shot timer that returns the view to ready. The ticker and the
 * delay are held in separate Disposable fields and disposed before being replaced, so at most one
 * of each runs. Both are disposed when the view detaches.
 */
package com.renvania.media.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.live.LiveResources;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 抽奖界面
 */
public class LotteryDrawView extends ConstraintLayout {

    /**
     * 准备状态
     */
    public static final int STATE_READY = 1;

    /**
     * 计时状态，展示倒计时
     */
    public static final int STATE_COUNTING = 2;

    /**
     * 已产生状态：表示欧皇已经产生了
     */
    public static final int STATE_PRODUCED = 3;

    /**
     * Last value passed to setState. It starts at 0, which matches no STATE constant until
     * setState is first called.
     */
    private int state;
    /**
     * Countdown time left in milliseconds, reduced by tickIntervalMillis on each tick.
     */
    private long remainingMillis;
    private long tickIntervalMillis = 1000L;
    private Disposable tickDisposable;
    private Disposable delayDisposable;
    /**
     * Created lazily in refreshTimeText.
     */
    private SimpleDateFormat timeFormat;
    private ImageView iconView;
    private TextView timeView;
    private TextView tipView;

    /**
     * 抽奖礼物的图标
     */
    private String lotteryIconUrl;

    public LotteryDrawView(@NonNull Context context) {
        this(context, null);
    }

    public LotteryDrawView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryDrawView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both timers, so no callback updates the views after detach.
        disposeTicker();
        disposeDelay();
        super.onDetachedFromWindow();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LiveResources.LayoutRes.m4399_ypsdk_widget_lottery_draw_view, this);
        iconView = findViewById(LiveResources.IdRes.iv_icon);
        timeView = findViewById(LiveResources.IdRes.tv_time);
        tipView = findViewById(LiveResources.IdRes.tv_tip);
    }

    /**
     * 设置抽奖礼物图标
     *
     * @param url 图标地址
     */
    public void setLotteryIcon(String url) {
        // Only stored here; the icon is loaded on the next setState call.
        this.lotteryIconUrl = url;
    }

    public void setState(int state) {
        this.state = state;

        // 重置时间text
        timeView.setText("");

        // 重置提示text
        LayoutParams clp = (LayoutParams) tipView.getLayoutParams();
        // Counting uses a 17 dp top margin, while ready and produced use 21 dp. An unknown state
        // leaves the tip's text, colour and margin as they were, but the time text is still
        // cleared.
        switch (state) {
            case STATE_READY:
                clp.topMargin = DensityUtil.dp2px(getContext(), 21);
                tipView.setTextColor(Color.parseColor("#ffb342"));
                tipView.setText("欧 皇");
                break;
            case STATE_COUNTING:
                clp.topMargin = DensityUtil.dp2px(getContext(), 17);
                tipView.setTextColor(Color.parseColor("#ffb342"));
                tipView.setText("欧 皇");
                break;
            case STATE_PRODUCED:
                clp.topMargin = DensityUtil.dp2px(getContext(), 21);
                tipView.setTextColor(Color.parseColor("#ffdf8b"));
                tipView.setText("已产生");
                break;
        }

        // 设置图标
        if (!TextUtils.isEmpty(lotteryIconUrl)) {
            // With no URL set, the icon view is left unchanged.
            ImageUtil.load(getContext(), lotteryIconUrl, iconView, LiveResources.Drawable2.m4399_ypsdk_png_living_lottery_draw_icon);
        }
    }

    /**
     * 获取当前状态
     */
    public int getCurrentState() {
        return state;
    }

    private void scheduleReady(long delay) {
        // A new schedule replaces any pending one.
        disposeDelay();

        delayDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1L)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Runs on the main thread once delay milliseconds have passed.
                        setState(STATE_READY);
                    }
                });
    }

    /**
     * 展示倒计时，直到倒计时结束
     *
     * @param duration       倒计时时长，单位毫秒
     * @param delayToShowEnd 倒计时结束后已产生状态持续的毫秒数
     */
    public void startCountdown(long duration, final long delayToShowEnd) {
        // Both timers are cancelled first, so a restart during a countdown or during the produced
        // period starts fresh.
        disposeTicker();
        disposeDelay();
        remainingMillis = duration;
        // The first tick fires one interval after start. With 3000 ms the text shows 00:03, then
        // 00:02 and 00:01, and the third tick reaches 0 and switches to produced. With 2500 ms it
        // shows 00:02, 00:01, 00:00, and the third tick, at -500, ends it.
        tickDisposable = Observable.interval(tickIntervalMillis, tickIntervalMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        remainingMillis -= tickIntervalMillis;
                        if (remainingMillis <= 0) {
                            // 时间到了
                            disposeTicker();
                            showProduced(delayToShowEnd);
                        } else {
                            refreshTimeText();
                        }
                    }
                });
        // setState clears the time text, so refreshTimeText must follow it to show the starting
        // value.
        setState(STATE_COUNTING);
        refreshTimeText();
    }


    /**
     * 展示欧皇已产生状态
     *
     * @param delayToEnd 已产生状态持续的毫秒数，之后回到准备状态
     */
    public void showProduced(final long delayToEnd) {
        // May also be called directly. Any running ticker is stopped first, and the ready state
        // follows after delayToEnd milliseconds.
        disposeTicker();
        setState(STATE_PRODUCED);
        scheduleReady(delayToEnd);
    }

    private void disposeTicker() {
        disposeQuietly(tickDisposable);
        tickDisposable = null;
    }

    private void disposeDelay() {
        disposeQuietly(delayDisposable);
        delayDisposable = null;
    }

    /**
     * Skips null and already-disposed subscriptions.
     */
    private void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void refreshTimeText() {
        if (timeFormat == null) {
            // Only minutes and seconds are shown, so durations of an hour or more wrap. For
            // example, 3,725,000 ms shows 02:05.
            timeFormat = new SimpleDateFormat("mm:ss");
            // 按时长格式化，不受本地时区偏移影响
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        if (timeView != null) {
            timeView.setText(timeFormat.format(remainingMillis));
        }
    }

}
