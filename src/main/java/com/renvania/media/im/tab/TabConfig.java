/*
 * A mutable bundle of tab styling values read by SimpleTabAdapter: text padding, sizes, colours
 * and bold state, and the indicator's width, height, corner radius and colour. The constructor
 * converts dp defaults to pixels with the given context and does not keep the context. Every
 * setter returns the same instance so calls can be chained. All sizes are pixel values, not dp,
 * because the adapter applies them as raw pixels.
 */
package com.renvania.media.im.tab;

import android.content.Context;
import android.graphics.Color;

import com.renvania.framework.util.DensityUtil;

public class TabConfig {

    /**
     * Title paddings in pixels; left, right and top default to 0.
     */
    private int textLeftPadding = 0;
    private int textRightPadding = 0;
    private int textTopPadding = 0;
    private int textBottomPadding;

    /**
     * When true, the adapter switches fake-bold on for the selected title and off for the others.
     */
    private boolean textSelectBold;

    /**
     * Selected and unselected text sizes in pixels, applied with TypedValue.COMPLEX_UNIT_PX.
     */
    private int textSelectSize;
    private int textUnSelectSize;

    /**
     * Colours are packed ARGB ints.
     */
    private int textSelectColor;
    private int textUnSelectColor;

    /**
     * Indicator line dimensions and corner radius, in pixels.
     */
    private int indicatorLineWidth;
    private int indicatorLineHeight;
    private int indicatorRoundRadius;
    private int indicatorColor;



    public TabConfig(Context context) {
        // Bottom padding is the only padding with a non-zero default, 8dp.
        this.textBottomPadding = DensityUtil.dpToPx(context,8);
        // parseColor on a six-digit string gives a fully opaque colour.
        this.indicatorColor = Color.parseColor("#ffffff");
        this.textSelectColor = Color.parseColor("#ffffff");
        this.textUnSelectColor =Color.parseColor("#fff3d6");
        // The selected size (17dp) is larger than the unselected size (15dp), so titles grow when
        // picked.
        this.textSelectSize = DensityUtil.dpToPx(context,17);
        this.textUnSelectSize = DensityUtil.dpToPx(context,15);
        // A fractional dp value, converted to whole pixels by DensityUtil.
        this.indicatorRoundRadius = DensityUtil.dpToPx(context,1.5f);
        this.indicatorLineWidth = DensityUtil.dpToPx(context,24);
        this.indicatorLineHeight = DensityUtil.dpToPx(context,3);
        // Selected titles are bold by default.
        this.textSelectBold =true;

    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public int getIndicatorLineHeight() {
        return indicatorLineHeight;
    }

    public int getIndicatorLineWidth() {
        return indicatorLineWidth;
    }

    public int getIndicatorRoundRadius() {
        return indicatorRoundRadius;
    }

    public int getTextBottomPadding() {
        return textBottomPadding;
    }

    public int getTextLeftPadding() {
        return textLeftPadding;
    }

    public int getTextRightPadding() {
        return textRightPadding;
    }

    public int getTextSelectColor() {
        return textSelectColor;
    }

    public int getTextSelectSize() {
        return textSelectSize;
    }

    public int getTextTopPadding() {
        return textTopPadding;
    }

    public int getTextUnSelectColor() {
        return textUnSelectColor;
    }

    public int getTextUnSelectSize() {
        return textUnSelectSize;
    }

    public boolean isTextSelectBold() {
        return textSelectBold;
    }

    /**
     * The adapter reads indicator values inside getIndicator, so a change here reaches only
     * indicators created afterwards.
     */
    public TabConfig setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    public TabConfig setIndicatorLineHeight(int indicatorLineHeight) {
        this.indicatorLineHeight = indicatorLineHeight;
        return this;
    }

    public TabConfig setIndicatorLineWidth(int indicatorLineWidth) {
        this.indicatorLineWidth = indicatorLineWidth;
        return this;
    }

    public TabConfig setIndicatorRoundRadius(int indicatorRoundRadius) {
        this.indicatorRoundRadius = indicatorRoundRadius;
        return this;
    }

    /**
     * Values passed to these setters are taken as pixels, so dp values must be converted by the
     * caller first.
     */
    public TabConfig setTextBottomPadding(int textBottomPadding) {
        this.textBottomPadding = textBottomPadding;
        return this;
    }

    public TabConfig setTextLeftPadding(int textLeftPadding) {
        this.textLeftPadding = textLeftPadding;
        return this;
    }

    public TabConfig setTextRightPadding(int textRightPadding) {
        this.textRightPadding = textRightPadding;
        return this;
    }

    public TabConfig setTextSelectBold(boolean textSelectBold) {
        this.textSelectBold = textSelectBold;
        return this;
    }

    public TabConfig setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        return this;
    }

    /**
     * Text sizes are re-read on every select and deselect, so changes here take effect on the next
     * tab change.
     */
    public TabConfig setTextSelectSize(int textSelectSize) {
        this.textSelectSize = textSelectSize;
        return this;
    }

    public TabConfig setTextTopPadding(int textTopPadding) {
        this.textTopPadding = textTopPadding;
        return this;
    }

    public TabConfig setTextUnSelectColor(int textUnSelectColor) {
        this.textUnSelectColor = textUnSelectColor;
        return this;
    }

    public TabConfig setTextUnSelectSize(int textUnSelectSize) {
        this.textUnSelectSize = textUnSelectSize;
        return this;
    }
}
