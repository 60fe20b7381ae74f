/*
 * Shows a video's title, view count, duration, game name and tag in a FrameLayout inflated from
 * one layout. Each setter writes one TextView, and setTag also hides the tag view when its text is
 * empty.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.CountFormatUtil;

/**
 * 视频顶部信息展示
 */
public class VideoTopInfoView extends FrameLayout {

    private TextView titleView;
    private TextView watchCountView;
    private TextView durationView;
    private TextView gameNameView;
    private TextView tagView;



    public VideoTopInfoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoTopInfoView(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors inflate the layout into this view and cache the five TextViews, so the
     * setters work right after construction.
     */
    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.m4399_view_video_top_info, this);
        titleView = (TextView) findViewById(R.id.tv_video_title);
        watchCountView = (TextView) findViewById(R.id.tv_watch_count);
        durationView = (TextView) findViewById(R.id.tv_video_duration);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        tagView = (TextView) findViewById(R.id.tv_tag);
    }

    public void setGameName(String gameName) {
        // Wraps the name in # marks, so Puzzle is shown as #Puzzle#.
        gameNameView.setText("#" + gameName + "#");
    }

    public void setPlayCount(int playCount) {
        // The count text comes from CountFormatUtil and is followed by a space and 观看.
        watchCountView.setText(CountFormatUtil.format(playCount) + " 观看");
    }


    public void setTag(String tag) {
        // A null or empty tag hides the view with GONE so it takes no space; any other text is
        // shown and made visible again, which undoes an earlier hide.
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setText(tag);
            tagView.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoDurationText(String durationText) {
        this.durationView.setText(durationText);
    }

    public void setVideoTitle(String title) {
        this.titleView.setText(title);
    }

}
