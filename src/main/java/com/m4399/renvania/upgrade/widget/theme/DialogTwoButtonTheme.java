/*
 * Eight presets, each storing a background drawable id and a text color resource id for a left and
 * a right button. DialogWithButtons.applyTheme reads the four getters, putting the left pair on
 * the horizontal left or vertical top button and the right pair on the horizontal right or
 * vertical bottom button. The Vertical_ or Horizontal_ prefix is not checked; the dialog's own
 * orientation decides which buttons receive the values.
 */
package com.m4399.renvania.upgrade.widget.theme;

import com.m4399.renvania.R;

public enum DialogTwoButtonTheme {
    Vertical_Default(R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333),
    Vertical_Confirm(R.drawable.m4399_xml_selector_btn_red_new, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333),
    Vertical_Select(R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff),
    Horizontal_Default(R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333,
            R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff),
    Horizontal_Confirm(R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333,
            R.drawable.m4399_xml_selector_btn_red_new, R.color.bai_ffffff),
    Horizontal_Continue(R.drawable.m4399_xml_selector_btn_green, R.color.bai_ffffff,
            R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333),
    Horizontal_Gray(R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333,
            R.drawable.m4399_xml_selector_btn_gray, R.color.hei_333333),
    Horizontal_Orange(R.drawable.m4399_xml_selector_btn_gray, R.color.hui_888888,
            R.drawable.m4399_xml_selector_btn_orange, R.color.bai_ffffff);

    private int mLeftBtnBgRes;
    private int mRightBtnBgRes;

    private int mLeftBtnTextColor;
    private int mRightBtnTextColor;

    /**
     * Arguments are left background, left text color, right background, right text color. For
     * example, Horizontal_Confirm gives left m4399_xml_selector_btn_gray with hei_333333 and right
     * m4399_xml_selector_btn_red_new with bai_ffffff.
     */
    private DialogTwoButtonTheme(int leftBtnBg, int leftBtnTextColor,
                                 int rightBtnBg, int rightBtnTextColor) {
        this.mLeftBtnBgRes = leftBtnBg;
        this.mRightBtnBgRes = rightBtnBg;
        this.mLeftBtnTextColor = leftBtnTextColor;
        this.mRightBtnTextColor = rightBtnTextColor;
    }


    public int getLeftBtnBackgroundRes() {
        return mLeftBtnBgRes;
    }


    public int getRightBtnBackgroundRes() {
        return mRightBtnBgRes;
    }

    public int getLeftBtnTextColor() {
        return mLeftBtnTextColor;
    }


    public int getRightBtnTextColor() {
        return mRightBtnTextColor;
    }

}
