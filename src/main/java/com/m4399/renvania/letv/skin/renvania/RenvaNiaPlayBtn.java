/*
 * Play/pause button skin. It gives the base class its layout and its pause and play images as
 * resource name strings, not ids. Every other behaviour comes from BasePlayBtn.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.letv.skin.base.BasePlayBtn;

/**
 * 自定义播放按钮
 */
public class RenvaNiaPlayBtn extends BasePlayBtn {
    public RenvaNiaPlayBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaPlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaPlayBtn(Context context) {
        super(context);
    }


    @Override
    protected String getPauseStyle() {
        return "m4399_png_video_player_pause";
    }

    @Override
    protected String getPlayStyle() {
        return "m4399_png_video_player_play";
    }

    @Override
    protected String getLayout() {
        return "m4399_skin_renvania_btn_play_layout";
    }
}
