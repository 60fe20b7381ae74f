/*
 * Quality switch button that only gives BaseRateTypeBtn the name of its layout resource;
 * everything else it inherits unchanged from the base class.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.player.base.BaseRateTypeBtn;

/**
 * 画质切换按钮
 */
public class RenvaNiaRateTypeBtn extends BaseRateTypeBtn {

    public RenvaNiaRateTypeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenvaNiaRateTypeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaRateTypeBtn(Context context) {
        super(context);
    }

    @Override
    protected String getLayout() {
        return "m4399_skin_renvania_ratetype_button_layout";
    }

}
