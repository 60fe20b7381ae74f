/*
 * Lets the user pick a clip of a video with left and right range handles and a middle progress
 * handle over a thumbnail strip, and keeps a PreviewVideoPlayer in step with them. setVideoPath
 * loads the total length, selects the whole video and sets the slider's minimum span.
 * onRangeChanged maps slider values to millisecond bounds and hands them to the player, and
 * onProgress maps the player's position back onto the slider. startTime, endTime and duration are
 * shared between these callbacks. Player syncing starts only after setPlayer, which also registers
 * this object for progress updates.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.media.PreviewVideoPlayer;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DateUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.library.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频范围拖动条
 */

public class VideoRangeSeekBar extends FrameLayout
        implements RangeSeekBar.OnRangeSeekBarChangeListener
        , RangeSeekBar.OnOutOfMinRangeListener
        , PreviewVideoPlayer.ProgressListener {
    private static final String TAG = "VideoRangeSeekBar";
    /**
     * Shortest clip length in milliseconds, ten seconds.
     */
    public static final int MIN_CLIP_DURATION_MS = 10000;
    private TextView durationText;
    private VideoThumbnailListView thumbList;
    private RangeSeekBar rangeSeekBar;
    private PreviewVideoPlayer player;
    /**
     * Set while the middle handle is dragged and cleared when the touch ends.
     */
    private boolean dragging = false;
    private long startTime;
    private long endTime;
    private long duration;
    /**
     * Last position in milliseconds picked with the middle handle, applied to the player on
     * release.
     */
    private long dragPosition;
    /**
     * Full video length, the base for turning slider values into milliseconds.
     */
    private long totalDuration;


    public VideoRangeSeekBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoRangeSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.m4399_widget_video_range_seek_bar, this);
        durationText = (TextView) findViewById(R.id.tv_duration);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.range_seek_bar);
        thumbList = (VideoThumbnailListView) findViewById(R.id.video_thumb_list);
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        rangeSeekBar.setOnOutOfMinRangeListener(this);
    }

    private boolean isPlayFromStart() {
        return rangeSeekBar.isMiddleAtRightEdge();
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置播放器引用
     */
    public void setPlayer(PreviewVideoPlayer player) {
        this.player = player;
        this.player.setOnProgressUpdateListener(this);
    }

    /**
     * 暂停视频播放
     */
    @Override
    public void onStartTrackingTouch(int witch) {
        if (player != null && player.isPlaying()) {
            player.pausePlayback();
        }
        // Only touches on handles 1 and 2 are reported; onRangeChanged treats these as the start
        // and end handles.
        if (witch == 1 || witch == 2) {
            reportClick("drag_clip");
        }
    }

    /**
     * 设置视频源
     */
    public void setVideoPath(String videoPath) {
        // The selection starts as the whole video: startTime keeps its default 0, and endTime and
        // duration equal the total length.
        this.totalDuration = thumbList.getVideoDuration(videoPath);
        this.duration = this.endTime = totalDuration;
        durationText.setText(DateUtils.formatDurationClock(duration));
        // The minimum span is the share of the slider that ten seconds takes. For example, with a
        // slider max of 1000 and a 60000 ms video, 1000*10000/60000 ≈ 166.7, which becomes 166.
        float minRange = rangeSeekBar.getMax() * 10000.0F / endTime;
        rangeSeekBar.setMin((int) minRange);
    }

    /**
     * 播放进度回调
     */
    @Override
    public boolean onProgress(long position, long mediaTotalTime) {
        // Once playback reaches the clip end, the bar is pinned at 1 and false is returned; if the
        // player is not playable, it is first paused and prepared again.
        if (position >= endTime) {
            if (!player.isPlayable()) {
                player.pausePlayback();
                player.prepare();
            }

            rangeSeekBar.setProgress(1f);
            return false;
        } else {
            // Progress is relative to the clip. For example, with start 5000, duration 20000 and
            // position 15000, the progress is 0.5.
            rangeSeekBar.setProgress((position - startTime) / (float) duration);
        }
        return true;
    }

    /**
     * 视频片段预览
     */
    @Override
    public void onRangeChanged(int witch, float leftValue, float rightValue) {
        LogUtil.i(TAG, "witch:" + witch + " left:" + leftValue + " right:" + rightValue);
        // For example, a left value of 250 on a max of 1000 over a 60000 ms video gives a start of
        // 15000 ms.
        startTime = (long) (leftValue / rangeSeekBar.getMax() * totalDuration);
        endTime = (long) (rightValue / rangeSeekBar.getMax() * totalDuration);
        duration = endTime - startTime;
        durationText.setText(DateUtils.formatDurationClock(duration));
        // Dragging the left handle previews the start frame, and dragging the right handle
        // previews the end frame.
        switch (witch) {
            case 1:
                if (player != null) {
                    player.seekTo(startTime);
                }
                break;
            case 2:
                if (player != null) {
                    player.seekTo(endTime);
                }
                break;
        }
        // The player receives the new bounds whichever handle moved.
        if (player != null) {
            player.setStartTime(startTime);
            player.setEndTime(endTime);
        }
    }

    @Override
    public void onProgressChanged(float progress) {
        dragging = true;
        // Same mapping as the range handles: a progress of 500 on a max of 1000 over 60000 ms
        // seeks to 30000 ms.
        dragPosition = (long) (progress / rangeSeekBar.getMax() * totalDuration);
        if (player != null) {
            player.seekTo(dragPosition);
        }
    }

    /**
     * 跳转到指定播放位置
     */
    @Override
    public void onStopTrackingTouch() {
        if (player != null) {
            // The player is told to restart from the clip start when the middle handle rests at
            // the right edge.
            player.setPlayFromStart(isPlayFromStart());
            // A position is applied only if the middle handle moved since the last release, and
            // the flag is reset so the next release does not apply it again.
            if (dragging) {
                player.setCurrentPosition(dragPosition);
                dragging = false;
            }
        }
    }

    @Override
    public void onOutOfMinRange() {
        // Shown when a drag would make the span smaller than the minimum set in setVideoPath.
        ToastUtil.showToast(getContext(), "视频不能小于10秒哦~");
    }

    public static void reportClick(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        AnalyticsUtil.trackEventWithParams("upload_preview_button_click", params);
    }
}
