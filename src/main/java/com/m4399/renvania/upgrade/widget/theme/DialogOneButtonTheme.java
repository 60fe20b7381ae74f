/*
 * Two presets, each pairing one button's background drawable id with a text color resource id,
 * read through the two getters; the color is an id, so it must be resolved to a color before use.
 */
package com.m4399.renvania.upgrade.widget.theme;

import com.m4399.renvania.R;

public enum DialogOneButtonTheme {
    Default(R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff),
    Gray(R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333);

    private int mOneBtnBgRes;
    private int mOneBtnTextColor;

    private DialogOneButtonTheme(int oneBtnBg, int oneBtnTextColor) {
        this.mOneBtnBgRes = oneBtnBg;
        this.mOneBtnTextColor = oneBtnTextColor;
    }


    public int getOnBtnBackgroundRes() {
        return mOneBtnBgRes;
    }

    public int getOneBtnTextColor() {
        return mOneBtnTextColor;
    }

}
