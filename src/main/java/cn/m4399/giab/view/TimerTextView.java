/*
 * Countdown label that shows a prefix formatted with the remaining seconds and updates once per
 * second on the main looper, hiding itself when the count runs out.
 */
package cn.m4399.giab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import lib.giab.support.util.SpanFormatter;

import java.util.Locale;

/**
 * Countdown timer that displays the remaining seconds as text.
 */
@SuppressLint("AppCompatCustomView")
public class TimerTextView extends TextView {

    private int remainingSeconds;
    private String prefix;
    private final Handler handler;
    /**
     * Shows the current count, decrements it and reposts itself while above zero; at zero it hides
     * the view and stops posting.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                updateText();
                remainingSeconds -= 1;

                handler.postDelayed(tickRunnable, 1000);
            } else if (remainingSeconds == 0) {
                setVisibility(INVISIBLE);
            }
        }
    };

    public TimerTextView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Trace for start(3, p): it shows 3 now, then 2 after one second, then 1 after two, and hides
     * after three; any seconds value of 1 or less hides the view at once.
     */
    public void start(final int seconds, String prefixStr) {
        // Cancels any pending tick, so restarting mid-countdown does not run two ticks per second.
        handler.removeCallbacks(tickRunnable);
        remainingSeconds = seconds;
        prefix = prefixStr;
        if (seconds <= 1) {
            setVisibility(INVISIBLE);
        } else {
            updateText();
            remainingSeconds -= 1;
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
    }

    private void updateText() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        ForegroundColorSpan timeFormatSpan = new ForegroundColorSpan(0xffffad2d);
        CharSequence text = SpanFormatter.format(prefix,
                String.format(Locale.getDefault(), "%-2d", remainingSeconds),
                timeFormatSpan);

        setText(text);
    }
}
