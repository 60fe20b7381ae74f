/*
 * A view with no behaviour of its own: its initView and bindData hooks are empty, so it adds
 * nothing to what BaseView provides.
 */
package com.m4399.renvania.letv.skin.popupwindow;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.renvania.letv.skin.base.BaseView;

public class BackToLiveBtn extends BaseView {

    public BackToLiveBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackToLiveBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void bindData() {

    }
}
