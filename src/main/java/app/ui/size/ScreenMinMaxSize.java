package app.ui.size;

import android.util.DisplayMetrics;

import ad.sdk.AdSizeCalculator;
import cn.m4399.be.model.material.ImageMaterial;
import cn.m4399.be.model.material.VideoMaterial;
import cn.m4399.support.AppContext;

/**
 * Fits a material, scaled up or down with its aspect kept, into the available width and the
 * screen's height. An image ad is as large as its image; a video ad takes that whole box, with
 * the video (16:9 while its size is unknown) in it.
 */
public class ScreenMinMaxSize implements AdSizeCalculator {
    private final int maxWidth;
    private final int maxHeight;

    public ScreenMinMaxSize(int availableWidth) {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        maxWidth = availableWidth;
        maxHeight = metrics.heightPixels;
    }

    @Override
    public AdRect calculateImageRect(ImageMaterial material) {
        int[] size = fit(material.getImage().getWidth(), material.getImage().getHeight());
        return new AdRect(size[0], size[1], size[0], size[1]);
    }

    @Override
    public AdRect calculateVideoRect(VideoMaterial material) {
        boolean known = material.getVideoWidth() > 0 && material.getVideoHeight() > 0;
        int[] size = fit(known ? material.getVideoWidth() : 16, known ? material.getVideoHeight() : 9);
        return new AdRect(size[0], size[1], maxWidth, maxHeight);
    }

    private int[] fit(int width, int height) {
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }
}
