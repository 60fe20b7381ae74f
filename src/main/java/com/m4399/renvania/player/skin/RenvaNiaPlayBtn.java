/*
 * Play/pause button that only supplies BasePlayBtn with the resource names for its pause and play
 * looks; everything else it inherits unchanged from the base class.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.player.base.BasePlayBtn;

/**
 * 播放暂停按钮
 */
public class RenvaNiaPlayBtn extends BasePlayBtn {

    public RenvaNiaPlayBtn(Context context) {
        super(context);
    }

    public RenvaNiaPlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaPlayBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPauseStyle() {
        return "m4399_png_video_player_pause";
    }

    @Override
    protected String getPlayStyle() {
        return "m4399_ypsdk_png_video_player_play";
    }
}
