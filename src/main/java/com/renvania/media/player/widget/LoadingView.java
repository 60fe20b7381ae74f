/*
 * Buffering overlay that shows an animated icon, a buffered percentage and the network speed while
 * a player loads. show(player) makes it visible, starts the animation and polls player.getTcpSpeed
 * every 500 ms on the main looper; onBufferingUpdate also feeds speed. hide and detach stop the
 * animation and the polling and drop the player. Slow samples taken during buffering are counted,
 * and on the tenth a one-time toast reports a poor network.
 */
package com.renvania.media.player.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvania.media.player.R;
import com.renvania.media.player.listener.LoadingListener;
import com.renvania.media.player.util.Log;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LoadingView extends FrameLayout implements LoadingListener {
    private static final int SPEED_UPDATE_INTERVAL_MS = 500;
    /**
     * Bytes per second; samples below 80,000 count as slow.
     */
    private static final long SPEED_SLOW_THRESHOLD = 80 * 1000;
    private static final int MSG_UPDATE_SPEED = 999;

    protected ImageView loadingIcon;
    protected TextView loadingMsgView;
    protected TextView percentView;
    protected TextView speedView;
    protected AnimationDrawable animation;
    protected long networkSpeed;
    protected Handler handler;
    protected IjkMediaPlayer player;

    private int slowCount = 0;
    private boolean buffering = false;
    /**
     * Once set to true, nothing in this class sets it back, so the slow-network toast appears at
     * most once per view instance, whether the toast or cancelShowTips set it.
     */
    private boolean tipsCancelled = false;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupAnimation();
    }

    protected void setupAnimation() {
        if (loadingIcon != null) {
            loadingIcon.setImageResource(R.drawable.m4399_ypsdk_xml_anim_video_loading);
            try {
                animation = (AnimationDrawable) loadingIcon.getDrawable();
            } catch (Exception e) {
                Log.i(e.getMessage());
            }
        }

        // Each attach hides the view, so it has to be shown again after reattaching.
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {

        // The animation and the polling loop are stopped before super, so neither keeps running
        // for a detached view.
        if (animation != null) {
            animation.stop();
        }
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_SPEED);
        }
        player = null;

        super.onDetachedFromWindow();
    }

    @Override
    public void onBufferingUpdate(int percent, long tcpSpeed) {

        if (percentView != null) {
            if (percent > 0) {
                percentView.setText(percent + "%");
            } else {
                percentView.setText("");
            }
        }

        setSpeed(tcpSpeed);
    }

    private void setSpeed(final long speed) {

        if (speedView != null) {
            networkSpeed = speed;
            speedView.setText(formatSpeed(networkSpeed));

            if (buffering) {
                if (networkSpeed < SPEED_SLOW_THRESHOLD) {
                    // Slow samples need not be consecutive: faster samples do not reset the count,
                    // only show does.
                    slowCount++;
                }
                // The equality test fires the toast on the tenth slow sample only; later slow
                // samples push the count past 10 without repeating it.
                if (slowCount == 10 && !tipsCancelled) {
                    Toast.makeText(getContext(), R.string.ypsdk_network_state_bad, Toast.LENGTH_SHORT).show();
                    tipsCancelled = true;
                }
            }
        }
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_ypsdk_widget_loading_view, this);

        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        loadingMsgView = (TextView) findViewById(R.id.tv_loading_msg);
        percentView = (TextView) findViewById(R.id.tv_loading_percent);
        speedView = (TextView) findViewById(R.id.tv_network_speed);

        // Polls the player's TCP speed on the main thread while a player is set.
        handler = new Handler(getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The loop continues only while a player is set, so clearing player ends it even
                // if a message was already queued. Removing before sending keeps one pending tick.
                if (player != null) {
                    setSpeed(player.getTcpSpeed());
                    handler.removeMessages(MSG_UPDATE_SPEED);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_SPEED, SPEED_UPDATE_INTERVAL_MS);
                }
            }
        };
    }

    private String formatSpeed(long speed) {
        if (speed <= 0) {
            return "0 B/s";
        }

        // Multiplying and dividing by 1000 leaves the value unchanged; the units below are
        // decimal, 1000 rather than 1024.
        float bytesPerSec = speed * 1000.0f / 1000.0f;
        // Examples: 1,500,000 gives 1.50 MB/s, 85,000 gives 85.0 KB/s and 500 gives 500 B/s.
        // Locale.US fixes the decimal point.
        if (bytesPerSec >= 1000f * 1000f) {
            float speedInt = bytesPerSec / 1000f;
            return String.format(Locale.US, "%.2f MB/s", speedInt / 1000f);
        } else if (bytesPerSec >= 1000f) {
            float speedInt = bytesPerSec;
            return String.format(Locale.US, "%.1f KB/s", speedInt / 1000f);
        } else {
            long speedByte = (long) bytesPerSec;
            return String.format(Locale.US, "%d B/s", speedByte);
        }
    }

    @Override
    public void show(IjkMediaPlayer player) {
        buffering = true;
        // Each show starts a fresh slow-sample count but leaves tipsCancelled as it was.
        slowCount = 0;

        this.player = player;

        setVisibility(VISIBLE);
        if (animation != null) {
            animation.start();
        }

        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_SPEED);
            // Sends at once, so the first speed sample comes without waiting 500 ms.
            handler.sendEmptyMessage(MSG_UPDATE_SPEED);
        }
    }

    @Override
    public void hide() {
        buffering = false;

        setVisibility(GONE);
        if (animation != null) {
            animation.stop();
        }

        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_SPEED);
        }

        player = null;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setLoadingMsg(String msg) {
        if (loadingMsgView != null) {
            loadingMsgView.setText(msg);
        }
    }

    public void cancelShowTips() {
        tipsCancelled = true;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }
}
