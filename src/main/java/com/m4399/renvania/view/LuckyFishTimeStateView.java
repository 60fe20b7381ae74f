/*
 * Shows either a static time label or a live countdown beside a state caption. startCountDown
 * stores the total seconds, swaps the static label for the Chronometer and restarts it from the
 * current elapsed-realtime base. The tick listener set up in initView reads that shared total on
 * each tick and rewrites the Chronometer text as the remaining HH:MM:SS. Once elapsed time passes
 * the total, it stops the Chronometer and notifies the optional end listener. showIdleState
 * switches back to the static label and a fixed caption.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Chronometer;
import android.widget.TextView;

import com.m4399.renvania.R;

public class LuckyFishTimeStateView extends ConstraintLayout {

    private TextView timeView;
    private TextView stateView;
    private Chronometer chronometer;
    /**
     * Countdown length in seconds; written by startCountDown and read on every tick.
     */
    private long totalSeconds;
    private OnCountDownEndListener countDownEndListener;

    public LuckyFishTimeStateView(Context context) {
        this(context, null);
    }

    public void setOnCountDownEndListener(OnCountDownEndListener listener) {
        this.countDownEndListener = listener;
    }

    public LuckyFishTimeStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_xml_lucky_fish_time_state, this);
        timeView = findViewById(R.id.tv_time);
        stateView = findViewById(R.id.tv_tv_state);
        chronometer = findViewById(R.id.tv_time_count);
        // The listener replaces the Chronometer's own elapsed-time text on each tick with the
        // remaining time.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Whole seconds since startChronometer set the base; integer division drops the
                // fraction.
                long time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                //倒计时完毕
                if (time > totalSeconds) {
                    LuckyFishTimeStateView.this.chronometer.stop();
                    if (countDownEndListener != null) {
                        countDownEndListener.onCountDownEnd();
                    }
                    time = 0;
                } else {
                    time = totalSeconds - time;
                }
                // Example: 3725 s remaining gives hours 1, minutes 62 % 60 = 2 and seconds 5,
                // shown as 01:02:05. Hours are not wrapped, so 90000 s shows 25:00:00.
                int hours = (int) (time / 3600);
                int minutes = (int) (time / 60 % 60);
                int seconds = (int) (time % 60);
                String formatTime = (hours < 10 ? ("0" + hours) : hours) + ":" + (minutes < 10 ? ("0" + minutes) : minutes) + ":" + (seconds < 10 ? ("0" + seconds) : seconds);
                LuckyFishTimeStateView.this.chronometer.setText(formatTime);
            }
        });
    }

    private void startChronometer() {
        // Resetting the base makes elapsed time count from this call, so a second startCountDown
        // restarts the countdown rather than continuing it.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * 开始倒计时
     *
     * @param countDown 单位：秒
     * @param stateText 倒计时状态文字
     */
    public void startCountDown(long countDown, String stateText) {
        this.totalSeconds = countDown;
        stateView.setText(stateText);
        timeView.setVisibility(INVISIBLE);
        chronometer.setVisibility(VISIBLE);
        startChronometer();
    }

    public void stopCountDown() {
        if (chronometer != null) {
            chronometer.stop();
        }
    }

    /**
     * 正常状态显示
     * @param time 显示的时间文字
     */
    public void showIdleState(String time){
        timeView.setVisibility(VISIBLE);
        stateView.setText("抓鱼抢盒币");
        chronometer.setVisibility(GONE);
        timeView.setText(time);
    }

    public interface OnCountDownEndListener {
        void onCountDownEnd();
    }

}
