package com.renvania.media.im.widget.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * How a shimmer looks: a highlight band that sweeps left to right across the content. An alpha
 * shimmer fades the content itself (base alpha outside the band, highlight alpha in it); a colour
 * shimmer paints a coloured band over it.
 */
public class Shimmer {

    boolean alphaShimmer = true;
    int baseColor = 0x4cffffff;
    int highlightColor = Color.WHITE;
    long duration = 1000L;
    boolean autoStart = true;

    public abstract static class Builder<T extends Builder<T>> {
        final Shimmer shimmer = new Shimmer();

        protected abstract T getThis();

        /**
         * The attributes of ShimmerView carry no more than the choice of builder.
         */
        public T consumeAttributes(TypedArray attributes) {
            return getThis();
        }

        public T setDuration(long millis) {
            shimmer.duration = millis;
            return getThis();
        }

        public T setAutoStart(boolean autoStart) {
            shimmer.autoStart = autoStart;
            return getThis();
        }

        public Shimmer build() {
            return shimmer;
        }
    }

    public static class AlphaHighlightBuilder extends Builder<AlphaHighlightBuilder> {
        public AlphaHighlightBuilder() {
            shimmer.alphaShimmer = true;
        }

        public AlphaHighlightBuilder setBaseAlpha(float alpha) {
            shimmer.baseColor = alpha(alpha) << 24 | (shimmer.baseColor & 0x00FFFFFF);
            return this;
        }

        public AlphaHighlightBuilder setHighlightAlpha(float alpha) {
            shimmer.highlightColor = alpha(alpha) << 24 | (shimmer.highlightColor & 0x00FFFFFF);
            return this;
        }

        @Override
        protected AlphaHighlightBuilder getThis() {
            return this;
        }
    }

    public static class ColorHighlightBuilder extends Builder<ColorHighlightBuilder> {
        public ColorHighlightBuilder() {
            shimmer.alphaShimmer = false;
            shimmer.baseColor = Color.TRANSPARENT;
        }

        public ColorHighlightBuilder setHighlightColor(int color) {
            shimmer.highlightColor = color;
            return this;
        }

        @Override
        protected ColorHighlightBuilder getThis() {
            return this;
        }
    }

    private static int alpha(float alpha) {
        return (int) (Math.min(1f, Math.max(0f, alpha)) * 255f);
    }
}
