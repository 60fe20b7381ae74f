/*
 * Pairs a thumbnail strip with an image seek bar. loadDuration reads and stores the video length,
 * and setCurrentPosition needs that stored length to turn a position into a 0–1 fraction, so
 * loadDuration must run first.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.m4399.renvania.R;

/**
 * 视频缩略图拖动条
 */

public class VideoThumbSeekBar extends FrameLayout {
    private VideoThumbnailListView thumbList;
    private ImageSeekBar seekBar;
    /**
     * Set only by loadDuration; it stays 0 until then.
     */
    private long duration;

    public VideoThumbSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.m4399_widget_video_thumb_seek_bar, this);
        seekBar = (ImageSeekBar) findViewById(R.id.seek_bar);
        thumbList = (VideoThumbnailListView) findViewById(R.id.video_thumb_list);
    }

    /**
     * 设置播放进度
     */
    public void setCurrentPosition(long position) {
        // For example, 30000 of 60000 gives 0.5; while duration is still 0 the float division
        // yields infinity or NaN.
        seekBar.setProgress(position / (float) duration);
    }

    /**
     * 设置拖动监听
     */
    public void setOnSeekBarChangeListener(ImageSeekBar.SeekBarListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * 设置拖动条的图片
     */
    public void setThumbBitmap(Bitmap bitmap) {
        seekBar.setThumbBitmap(bitmap);
    }

    /**
     * 加载视频长度
     */
    public long loadDuration(String videoPath) {
        // The length comes from the thumbnail strip, which is handed the same path.
        duration = thumbList.getVideoDuration(videoPath);
        return duration;
    }
}
