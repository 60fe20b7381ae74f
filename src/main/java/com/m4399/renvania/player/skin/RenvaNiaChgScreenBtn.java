/*
 * A screen-mode button that fills BaseChgScreenBtn's zoom-in and zoom-out hooks with fixed
 * resource names: a fullscreen name for zoom-in and a back-from-fullscreen name for zoom-out. Each
 * constructor only forwards its arguments to the base class.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.player.base.BaseChgScreenBtn;

public class RenvaNiaChgScreenBtn extends BaseChgScreenBtn {

    public RenvaNiaChgScreenBtn(Context context) {
        super(context);
    }

    public RenvaNiaChgScreenBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaChgScreenBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getZoomInStyle() {
        return "m4399_png_video_player_fullscreen";
    }

    @Override
    protected String getZoomOutStyle() {
        return "m4399_png_video_player_back_fullscreen";
    }
}
