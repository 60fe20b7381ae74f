/*
 * Shows a video's play count, duration and game name, each setter formatting its input into one
 * TextView.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.DateUtils;

/**
 * 作品信息
 */

public class DynamicItemInfoView extends FrameLayout {
    private TextView watchCountText;
    private TextView durationText;
    private TextView gameNameText;

    public DynamicItemInfoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DynamicItemInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dynamic_item_info, this);
        watchCountText = (TextView) findViewById(R.id.tv_watch_count);
        durationText = (TextView) findViewById(R.id.tv_video_duration);
        gameNameText = (TextView) findViewById(R.id.tv_game_name);
    }

    /**
     * Formatting of large counts is left to CountFormatUtil.
     */
    public void setPlayCount(int count) {
        watchCountText.setText(CountFormatUtil.formatCount(count));
    }

    /**
     * Anything that isn't a plain integer, including null or "12.5", prints a stack trace and
     * falls back to 0 instead of throwing; "125" passes 125 to the clock formatter.
     */
    public void setVideoDurationText(String duration) {
        int durationInt = 0;
        try {
            durationInt = Integer.parseInt(duration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        durationText.setText(DateUtils.formatSecondsAsClock(durationInt));
    }

    public void setGameName(String gameName) {
        gameNameText.setText(gameName);
    }
}
