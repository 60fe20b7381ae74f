/*
 * Progress bar skin for the player. It only names the small seekbar layout by string for
 * BasePlayerSeekBar; all seeking and progress logic comes from that base class.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.letv.skin.base.BasePlayerSeekBar;

/**
 * 自定义进度条
 */
public class RenvaNiaPlayerSeekBar extends BasePlayerSeekBar {
    public RenvaNiaPlayerSeekBar(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaPlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaPlayerSeekBar(Context context) {
        super(context);
    }

    @Override
    public String getLayout() {
        return "m4399_skin_renvania_small_seekbar_layout";
    }
}
