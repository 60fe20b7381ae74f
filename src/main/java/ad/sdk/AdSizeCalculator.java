/*
 * An implementation turns an image material or a video material into an AdRect. The AdRect holds
 * two sizes: the material's own, and the whole ad's that holds it. AdViewFactory's methods take a
 * calculator and size the views they build with it.
 */
package ad.sdk;

import cn.m4399.be.model.material.ImageMaterial;
import cn.m4399.be.model.material.VideoMaterial;

/**
 * Sizes an ad: the material (image or video) and the whole ad around it, in pixels.
 */
public interface AdSizeCalculator {
    AdRect calculateImageRect(ImageMaterial material);

    AdRect calculateVideoRect(VideoMaterial material);

    /**
     * Immutable: the four ints are final and set once in the constructor. Nothing checks their
     * sign, or that the material fits inside the ad.
     */
    final class AdRect {
        public final int materialWidth;
        public final int materialHeight;
        public final int adWidth;
        public final int adHeight;

        public AdRect(int materialWidth, int materialHeight, int adWidth, int adHeight) {
            this.materialWidth = materialWidth;
            this.materialHeight = materialHeight;
            this.adWidth = adWidth;
            this.adHeight = adHeight;
        }

        @Override
        public String toString() {
            // For a material of 640x360 inside an ad of 720x405 this prints AdRect{640x360 in
            // 720x405}.
            return "AdRect{" + materialWidth + "x" + materialHeight + " in " + adWidth + "x" + adHeight + '}';
        }
    }
}
