/*
 * Collects playback speed logs for a MediaPlayerHost and reports slow playback, but only when the
 * config enables player log upload; otherwise the collector and check handler stay null and most
 * methods do nothing. The collector pulls TCP speed and cached bytes from the host through a
 * callback. startChecking begins a 500 ms main-thread polling loop that counts slow ticks and, at
 * each multiple of the timeout, sets the host's play state and sends a non-user feedback report.
 * release stops collection, cancels pending checks and drops the host, after which the callbacks
 * return zero.
 */
package com.m4399.renvania.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.live.player.log.OnPlayerCallback;
import com.renvania.media.live.player.log.VideoSpeedLogCollector;

public class PlayerLogReporter {

    private static final int MSG_CHECK = 999;
    private static final int CHECK_INTERVAL_MS = 500;
    /**
     * A speed below this, in whatever units getTcpSpeed returns, counts as one stall tick.
     */
    private static final long LOW_SPEED_THRESHOLD = 80000L;

    private MediaPlayerHost player;
    private VideoSpeedLogCollector logCollector;
    private int loadTimeoutSeconds;
    private int stallCount = 0;
    private Handler checkHandler;

    public PlayerLogReporter(MediaPlayerHost player, int heartBeatPeriod) {
        this.player = player;

        int configTimeout = ConfigManager.getInstance().getPlayerLoadTimeout();
        // Config values under 5 are raised to 5, so the tick divisor in the check loop is at least
        // 10.
        loadTimeoutSeconds = configTimeout < 5 ? 5 : configTimeout;
        // 配置开启时初始化播放日志收集
        if (ConfigManager.getInstance().isNeedUploadPlayerLog() && logCollector == null) {
            // The callbacks read the field on each call instead of capturing the host, so they
            // return 0 once release has set it to null.
            logCollector = new VideoSpeedLogCollector(new OnPlayerCallback() {
                @Override
                public long getSpeed() {
                    if (PlayerLogReporter.this.player == null) {
                        return 0;
                    }
                    return PlayerLogReporter.this.player.getTcpSpeed();
                }

                @Override
                public long getCachedBytes() {
                    if (PlayerLogReporter.this.player == null) {
                        return 0;
                    }
                    return PlayerLogReporter.this.player.getCachedBytes();
                }

            }, false, heartBeatPeriod);
            if (this.player != null) {
                logCollector.startCollect(this.player.getDataSourceUrl(), this.player.getTcpSpeed(), this.player.getCachedBytes());
            }

            checkHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (PlayerLogReporter.this.player == null || loadTimeoutSeconds == 0) {
                        return;
                    }
                    // stallCount only grows here; a fast tick does not reset it, only resetStall
                    // does.
                    if (PlayerLogReporter.this.player.getTcpSpeed() < LOW_SPEED_THRESHOLD) {
                        stallCount++;
                    }
                    // With a 5 second timeout the divisor is 10 ticks of 500 ms, so a report fires
                    // on the 10th, 20th, 30th slow tick and so on, about once per 5 seconds of
                    // slow playback.
                    if (stallCount != 0 && stallCount % (loadTimeoutSeconds * 2) == 0) {
                        PlayerLogReporter.this.player.setPlayState(MSG_CHECK);
                        if (logCollector != null) {
                            logCollector.feedbackReport(PlayerLogReporter.this.player.getDataSourceUrl(),
                                    PlayerLogReporter.this.player.getTcpSpeed(),
                                    PlayerLogReporter.this.player.getCachedBytes(), false);
                        }
                    }
                    // Removing before re-sending keeps at most one check pending, so the loop
                    // cannot run twice in parallel even if startChecking was called meanwhile.
                    checkHandler.removeMessages(MSG_CHECK);
                    checkHandler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MS);
                }
            };
        }
    }

    public void release() {
        if (logCollector != null) {
            logCollector.stopCollectAndReport();
        }
        if (checkHandler != null) {
            checkHandler.removeCallbacksAndMessages(null);
        }
        player = null;
    }

    public void pauseHeartbeat() {
        if (logCollector != null) {
            logCollector.pauseHeartbeat();
        }
    }

    public void resumeHeartbeat() {
        if (logCollector != null) {
            logCollector.resumeHeartbeat();
        }
    }

    /**
     * Sends the first check immediately; later checks reschedule themselves from handleMessage
     * until resetStall or release removes them.
     */
    public void startChecking() {
        if (checkHandler == null) {
            return;
        }
        checkHandler.removeMessages(MSG_CHECK);
        if (player == null) {
            return;
        }
        checkHandler.sendEmptyMessage(MSG_CHECK);
    }

    public void restartCollect() {
        if (player != null && logCollector != null) {
            logCollector.startCollect(player.getDataSourceUrl(), player.getTcpSpeed(), player.getCachedBytes());
        }
    }

    /**
     * Zeroes the counter and also stops the polling loop; startChecking has to be called again to
     * resume it.
     */
    public void resetStall() {
        stallCount = 0;
        if (checkHandler != null) {
            checkHandler.removeMessages(MSG_CHECK);
        }
    }

    /**
     * The toast is shown even when nothing is sent because the host is null. Without a collector
     * the static feedbackReport is used and receives buttonId; the collector path does not use
     * buttonId.
     */
    public void reportFeedback(int buttonId) {
        ToastUtil.showToast(RenvaNiaApplication.getContext(), "上报成功，感谢你的反馈");
        if (logCollector != null && player != null) {
            logCollector.feedbackReport(player.getDataSourceUrl(), player.getTcpSpeed(), player.getCachedBytes(), true);
        } else if (logCollector == null && player != null) {
            VideoSpeedLogCollector.feedbackReport(true, buttonId, player.getDataSourceUrl(),
                    player.getTcpSpeed(), player.getCachedBytes());
        }
    }
}
