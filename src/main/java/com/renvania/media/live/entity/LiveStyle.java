/*
 * Mutable holder for visual settings: background and icon image addresses, size, padding, alpha
 * and text, with plain accessors and no validation.
 */
package com.renvania.media.live.entity;

public class LiveStyle {
    private String backgroundUrl;
    private String iconUrl;
    /**
     * Width, height and padding are bare ints with no unit recorded here, and they default to 0.
     */
    private int width;
    private int height;
    private int padding;
    /**
     * Alpha defaults to 0.0f, not 1, and any float is accepted, including values outside 0 to 1.
     */
    private float alpha;
    /**
     * Null until set.
     */
    private String textContent;

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getHeight() {
        return height;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getPadding() {
        return padding;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
