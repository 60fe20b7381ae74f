// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), which no registry serves;
// written from the app's callers, with only the members they use.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Shows the centred item at full size and shrinks items towards the minimum scale as they move
 * one item away.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float minScale = 0.8f;
    private float maxMinDiff = 0.2f;

    @Override
    public void transformItem(View item, float position) {
        float closenessToCenter = 1f - Math.abs(position);
        float scale = minScale + maxMinDiff * closenessToCenter;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private static final float MAX_SCALE = 1f;
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            transformer.maxMinDiff = MAX_SCALE - transformer.minScale;
            return transformer;
        }
    }
}
