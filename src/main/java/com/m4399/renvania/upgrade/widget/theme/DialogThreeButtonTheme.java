/*
 * Four vertical presets, each storing a background drawable id and a text color resource id for a
 * left, a middle and a right button, read back through six getters. The values are resource ids,
 * not colors, so the text colors must be resolved through Resources before they are applied.
 */
package com.m4399.renvania.upgrade.widget.theme;

import com.m4399.renvania.R;

public enum DialogThreeButtonTheme {
    Vertical_Default(R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333),
    Vertical_Confirm(R.drawable.m4399_xml_selector_btn_red_new, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333),
    Vertical_Red_Red_Gray(R.drawable.m4399_xml_selector_btn_red, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_red, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333),
    Vertical_Green_Red_Gray(R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_red, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333),;

    private int mLeftBtnBgRes;
    private int mRightBtnBgRes;
    private int mMiddleBtnBgRes;

    private int mLeftBtnTextColor;
    private int mMiddleBtnTextColor;
    private int mRightBtnTextColor;

    /**
     * Arguments come in left, middle, right order, each as background then text color. For
     * example, Vertical_Green_Red_Gray gives left m4399_xml_selector_btn_green with bai_ffffff,
     * middle m4399_xml_selector_btn_red with bai_ffffff, and right m4399_xml_selector_btn_gray
     * with hei_333333. The fields are assigned by name, so their declaration order does not
     * matter.
     */
    private DialogThreeButtonTheme(int leftBtnBg, int leftBtnTextColor,
                                   int middleBtnBg, int middleBtnTextColor,
                                   int rightBtnBg, int rightBtnTextColor) {
        this.mLeftBtnBgRes = leftBtnBg;
        this.mRightBtnBgRes = rightBtnBg;
        this.mMiddleBtnBgRes = middleBtnBg;


        this.mLeftBtnTextColor = leftBtnTextColor;
        this.mMiddleBtnTextColor = middleBtnTextColor;
        this.mRightBtnTextColor = rightBtnTextColor;
    }


    public int getLeftBtnBackgroundRes() {
        return mLeftBtnBgRes;
    }

    public int getMiddleBtnBackgroundRes() {
        return mMiddleBtnBgRes;
    }

    public int getRightBtnBackgroundRes() {
        return mRightBtnBgRes;
    }

    public int getLeftBtnTextColor() {
        return mLeftBtnTextColor;
    }

    public int getMiddleBtnTextColor() {
        return mMiddleBtnTextColor;
    }

    public int getRightBtnTextColor() {
        return mRightBtnTextColor;
    }

}
