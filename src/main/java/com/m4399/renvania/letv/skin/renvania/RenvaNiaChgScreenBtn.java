/*
 * Supplies the layout name and the two icon drawable names, one for fullscreen and one for back
 * from fullscreen, that the base screen button uses. Everything else is inherited unchanged from
 * the base class.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.letv.skin.base.BaseChgScreenBtn;

public class RenvaNiaChgScreenBtn extends BaseChgScreenBtn {

    public RenvaNiaChgScreenBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaChgScreenBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaChgScreenBtn(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutId() {
        return "m4399_skin_renvania_btn_chgscreen_layout";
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
