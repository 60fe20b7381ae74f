/*
 * Rate-type switch button skin. It only supplies its layout's resource name as a string, and
 * BaseRateTypeBtn provides all the switching behaviour.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.letv.skin.base.BaseRateTypeBtn;

/**
 * 自定义码率类型切换按钮
 */
public class RenvaNiaRateTypeBtn extends BaseRateTypeBtn {
    
    public RenvaNiaRateTypeBtn(Context context) {
        super(context);
    }

    public RenvaNiaRateTypeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaRateTypeBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getLayout() {
        return "m4399_skin_renvania_ratetype_button_layout";
    }

}
