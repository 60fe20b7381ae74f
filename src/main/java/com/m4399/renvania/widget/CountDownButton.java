/*
 * Button that runs a countdown for repeated code requests, disabling itself and showing the
 * seconds left. When the view detaches, the time left is written to the "user" SharedPreferences
 * under keys suffixed with the unique id. It is read back at construction and on reattach, so a
 * countdown survives leaving and recreating the screen. Outside click listeners are held and
 * called by the button itself, and setEnabled is overridden so nothing can enable the button while
 * it counts. Callers start the countdown with startTimer and return to the initial state with
 * reset.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.m4399.renvania.R;

/**
 * 倒计时的按钮，用于获取手机验证码，获取失败，计时结束或中途退出会再次回复按钮样式
 *
 */
public class CountDownButton extends Button implements View.OnClickListener {

    private SharedPreferences prefs;

    private long durationMillis = 60 * 1000;
    private long tickIntervalMillis = 1000;

    private TickCountDownTimer timer;

    private String tickTimeKey = "CdbTickTime_";
    private String lastTimeKey = "CdbLastTime_";

    /**
     * 请求倒计时的唯一id
     */
    private String uniqueId = "default";

    private long remainingMillis;

    private String initialText = "获取验证码";
    private String resendText = "重新获取";
    private OnClickListener clickListener;
    private boolean counting;

    public CountDownButton(Context context) {
        super(context);
        initState();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        // The id is set before initState, so the preference keys already include it when the saved
        // countdown is read.
        String id = ta.getString(0);
        if (!TextUtils.isEmpty(id)) {
            setUniqueId(id);
        }
        ta.recycle();

        initState();
    }

    private void initState() {
        prefs = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        createTimer();

        setOnClickListener(this);
        restoreCountdown();
    }

    private void restoreCountdown() {
        long last = prefs.getLong(lastTimeKey, 0);
        long tick = prefs.getLong(tickTimeKey, 0);
        if (tick > 0 && last > 0) {
            // A countdown resumes only if the saved run has time left: 45000 ms saved and the
            // button recreated 20000 ms later gives a 25000 ms timer, while 45000 ms or more later
            // nothing starts.
            long elapsed = System.currentTimeMillis() - last;
            if (elapsed < tick) {
                timer = new TickCountDownTimer(tick - elapsed, tickIntervalMillis);
                startTimer();
            }
        }
    }

    private void saveCountdown() {
        // remainingMillis is left non-zero after saving; onAttachedToWindow uses that to tell that
        // a countdown was stopped here.
        if (remainingMillis > 0) {
            // 保存剩余时间，重新创建时恢复倒计时
            prefs.edit()
                    .putLong(tickTimeKey, remainingMillis)
                    .putLong(lastTimeKey, System.currentTimeMillis())
                    .apply();
            timer.cancel();
            counting = false;
        }
    }

    private void createTimer() {
        timer = new TickCountDownTimer(durationMillis, tickIntervalMillis);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach remainingMillis is still 0, so the restore already done in the
        // constructor is not repeated.
        if (!counting && remainingMillis > 0) {
            remainingMillis = 0;
            restoreCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        saveCountdown();
        super.onDetachedFromWindow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // While counting, any enable request becomes a disable, so callers cannot reactivate the
        // button mid-countdown.
        if (!counting) {
            super.setEnabled(enabled);
        } else {
            super.setEnabled(false);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The constructor registers the button itself as the real click listener; any other
        // listener is stored and called from onClick.
        if (l instanceof CountDownButton) {
            super.setOnClickListener(l);
        } else {
            clickListener = l;
        }
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        // The id is appended to the current keys, so it has to be set once and before the keys are
        // read.
        tickTimeKey = tickTimeKey + uniqueId;
        lastTimeKey = lastTimeKey + uniqueId;
    }

    public void startTimer() {
        if (timer != null) {
            timer.start();
            counting = true;
        }
    }

    public void reset() {
        // counting is cleared first so that later setEnabled(true) calls take effect, and a fresh
        // full-length timer replaces one that a restore may have shortened.
        counting = false;
        remainingMillis = 0;
        timer.cancel();
        setEnabled(false);
        setText(initialText);
        createTimer();
    }

    private class TickCountDownTimer extends CountDownTimer {

        public TickCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // counting is cleared before setEnabled(true); otherwise the override would keep the
            // button disabled.
            counting = false;
            remainingMillis = 0;
            setEnabled(true);
            CountDownButton.this.setText(resendText);
            createTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            setEnabled(false);
            // Shows whole seconds rounded down, so 59999 ms left shows "(59)".
            setText("(" + millisUntilFinished / 1000 + ")重新获取");
        }
    }
}
