/*
 * Runs a countdown on a button: the button is disabled, shows the remaining seconds, and becomes
 * enabled again with finishedText when the countdown ends. An unfinished countdown is saved to the
 * "user" SharedPreferences when the view detaches, and resumed when a new button with the same id
 * is built. init creates a full-length timer, routes clicks to the button itself and then restores
 * any saved state. While running is true, setEnabled always forces the button to be disabled.
 * Outside click listeners are held and forwarded from onClick instead of being given to the
 * superclass.
 */
package com.renvania.media.im.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renvania.media.im.R;

/*
倒计时按钮
按钮应该尽量代理点击监听器，不然点击事件会被拦截
 */
public class CountDownButton extends AppCompatButton implements View.OnClickListener {

    /**
     * setUniqueId appends the id to both prefixes, so buttons with different ids keep separate
     * saved countdowns. Without an id, the bare prefixes are the keys.
     */
    private String tickTimeKeyPrefix = "CdbTickTime_";
    private String lastTimeKeyPrefix = "CdbLastTime_";
    private SharedPreferences preferences;
    /**
     * Last remaining time reported by onTick. 0 means there is nothing to save.
     */
    private long millisUntilFinished;
    /*
    唯一ID
     */
    private String uniqueId = "default";
    /*
    总时长
     */
    private long totalMillis = 60000;
    /*
    倒计时时间间隔
     */
    private long tickInterval = 1000;
    private TimerCount timer;
    /*
    等待文字
     */
    private String idleText = "获取验证码";
    /*
    完成文字
     */
    private String finishedText = "重新获取";
    private boolean running = false;
    private OnClickListener clickListener;

    public CountDownButton(Context context) {
        super(context);
        init();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        // The id is applied before init, so restoreState reads the keys that belong to this id.
        String uid = a.getString(R.styleable.CountDownButton_uniqueId);
        if (!TextUtils.isEmpty(uid)) {
            setUniqueId(uid);
        }

        a.recycle();
        init();
    }

    private void init() {
        // Mode 0 is MODE_PRIVATE.
        preferences = getContext().getSharedPreferences("user", 0);
        createTimer();
        setOnClickListener(this);
        // Runs after createTimer so that a restored countdown can replace the full-length timer.
        restoreState();
    }

    private void saveState() {
        // Saves only once a tick has been seen. The remaining time and the current clock time let
        // restoreState subtract the time spent away.
        if (millisUntilFinished > 0) {
            preferences.edit().putLong(tickTimeKeyPrefix, millisUntilFinished).putLong(lastTimeKeyPrefix,
                    System.currentTimeMillis()).apply();
            timer.cancel();
        }
    }

    private void restoreState() {
        long lastTime = preferences.getLong(lastTimeKeyPrefix, 0);
        long tickTime = preferences.getLong(tickTimeKeyPrefix, 0);
        if (tickTime > 0 && lastTime > 0) {
            // Example: 45000 ms were saved 10000 ms ago, so offset 10000 < 45000 and a 35000 ms
            // timer starts. If offset ≥ tickTime, the full-length timer stays and nothing starts.
            long offset = System.currentTimeMillis() - lastTime;
            if (offset < tickTime) {
                this.timer = new TimerCount(tickTime - offset, tickInterval);
                onStart();
            }
        }
    }

    private void createTimer() {
        timer = new TimerCount(totalMillis, tickInterval);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void onCancel() {
        // Stops the current timer, clears the saved countdown and replaces the timer with a fresh
        // full-length one.
        if (null != timer) {
            timer.cancel();
        }
        millisUntilFinished = 0;
        preferences.edit().remove(tickTimeKeyPrefix).remove(lastTimeKeyPrefix).apply();
        running = false;
        // running is cleared first, so this setEnabled(false) reaches the superclass.
        setEnabled(false);
        setText(idleText);
        createTimer();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            this.clickListener.onClick(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        saveState();
        super.onDetachedFromWindow();
    }

    /**
     * Starts whichever timer is current: the full-length one, a restored one, or the fresh one
     * made by onFinish or onCancel.
     */
    public void onStart() {
        if (null != timer) {
            timer.start();
            running = true;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!running) {
            super.setEnabled(enabled);
        } else {
            super.setEnabled(false);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only the button itself, set in init, reaches the superclass. Every other listener is
        // kept for forwarding.
        if (l instanceof CountDownButton) {
            super.setOnClickListener(l);
        } else {
            this.clickListener = l;
        }
    }

    public void setUniqueId(String uid) {
        this.uniqueId = uid;
        tickTimeKeyPrefix += uid;
        lastTimeKeyPrefix += uid;
    }

    /*
    计时器
     */
    private class TimerCount extends CountDownTimer {

        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // running is cleared before setEnabled(true), or the override would keep the button
            // disabled. A new full-length timer is prepared for the next onStart.
            running = false;
            setEnabled(true);
            setText(finishedText);
            createTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CountDownButton.this.millisUntilFinished = millisUntilFinished;
            setEnabled(false);
            // Integer division floors the value, e.g. 59400 ms shows "(59)重新获取".
            setText("(" + (millisUntilFinished / 1000) + ")" + "重新获取");
        }
    }
}
