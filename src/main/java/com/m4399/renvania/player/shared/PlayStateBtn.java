/*
 * A play/pause toggle that fills BasePlayBtn's two style hooks with fixed resource names, one for
 * play and one for pause. Each constructor only forwards its arguments to the matching base
 * constructor.
 */
package com.m4399.renvania.player.shared;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.player.base.BasePlayBtn;

public class PlayStateBtn extends BasePlayBtn {

    public PlayStateBtn(Context context) {
        super(context);
    }

    public PlayStateBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayStateBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPlayStyle() {
        return "m4399_png_video_ctr_play_ic";
    }

    @Override
    protected String getPauseStyle() {
        return "m4399_png_video_ctr_pause_ic";
    }
}
