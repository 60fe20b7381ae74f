/*
 * Danmaku view that only supplies its layout name to the base class; all other behaviour is
 * inherited unchanged.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.letv.skin.base.BaseDanmakuView;

public class RenvaNiaDanmakuView extends BaseDanmakuView {

    public RenvaNiaDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaDanmakuView(Context context) {
        super(context);
    }

    public RenvaNiaDanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getLayout() {
        return "m4399_skin_renvania_danmaku_layout";
    }
}
