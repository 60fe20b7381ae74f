/*
 * Builds a roll image ad view whose image and close control are scaled by a fixed factor given at
 * construction. The image is the material rect times the scale, with rounded corners.
 * configureCloseStub then sets the close stub's margins from the scaled height and, for the manual
 * button, a clamped square size, before the stub is inflated. The container keeps the unscaled ad
 * rect and is centered. Video material yields null.
 */
package app.ad.view.layout;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import ad.sdk.AdSizeCalculator;
import ad.sdk.AdViewFactory;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.model.material.ImageMaterial;
import cn.m4399.be.model.material.VideoMaterial;
import cn.m4399.support.InflaterHolder;
import logging.core.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.be.view.BeRoundedImageView;

public class RollImageAdView implements AdViewFactory {
    /**
     * The factor multiplies the image size and close margins; for the manual close button it is
     * first clamped to between 0.7 and 1.
     */
    private final double scale;

    public RollImageAdView(double scale) {
        this.scale = scale;
    }

    @Override
    public View createImageView(View.OnClickListener adClickListener, ImageMaterial imageMaterial, AdSizeCalculator calculator, BeCloseMode beCloseMode) {
        AdSizeCalculator.AdRect adRect = calculator.calculateImageRect(imageMaterial);
        View containerView = inflateLayout();

        // Logged at error level, so it appears for every roll ad built.
        Logger.e("Roll ad measure: %s, %s", adRect, scale);
        BeRoundedImageView adImage = (BeRoundedImageView) containerView.findViewById(R.id.m4399be_id_view_be_content);
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        // Example: a 600x300 material with scale 0.5 gives a 300x150 image, while the container
        // still uses the unscaled adWidth and adHeight.
        layoutParams.width = (int) (adRect.materialWidth*scale);
        layoutParams.height = (int) (adRect.materialHeight*scale);
        adImage.setRoundedBitmap(imageMaterial.getImage(), R.dimen.m4399be_roll_image_corner_radius);
        adImage.setOnClickListener(adClickListener);

        //click area for close button
        ViewStub closeButtonStub = (ViewStub) containerView.findViewById(R.id.m4399be_id_close_view_stub);
        // The params and resource must be configured before inflate(), which applies both and can
        // run only once.
        configureCloseStub(closeButtonStub, adRect, beCloseMode);
        closeButtonStub.inflate();
        containerView.findViewById(R.id.m4399be_id_view_close_ad).setOnClickListener(adClickListener);
        //size the container and center it
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                adRect.adWidth, adRect.adHeight);
        layoutParams2.gravity = Gravity.CENTER;
        containerView.setLayoutParams(layoutParams2);
        return containerView;
    }

    private void configureCloseStub(ViewStub closeButtonStub, AdSizeCalculator.AdRect adRect, BeCloseMode beCloseMode) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) closeButtonStub.getLayoutParams();
        // Both margins equal the scaled material height divided by 18; for example, 360 * 0.5 / 18
        // gives 10 px.
        layoutParams.topMargin = layoutParams.rightMargin = (int) (adRect.materialHeight * scale / 18);

        if (beCloseMode.isAutoClosable()) {
            closeButtonStub.setLayoutResource(R.layout.m4399be_tv_delay_auto_close);
        } else {
            closeButtonStub.setLayoutResource(R.layout.m4399be_img_btn_manual_close);
            //scale the manual close button, clamped to [0.7, 1]
            double scale = this.scale;
            if (this.scale < 0.7) {
                scale = 0.7;
            } else if (this.scale > 1) {
                scale = 1;
            }
            // The button becomes a square of clamped scale times the close-size dimension; for
            // example, 0.7 * 40 px gives 28 px. The auto-close branch keeps the stub's width and
            // height from the layout.
            layoutParams.height = layoutParams.width = (int) (scale * ResourceUtils.getResources()
                    .getDimensionPixelSize(R.dimen.m4399be_ib_close_size));
        }
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) InflaterHolder.getInflater()
                .inflate(R.layout.m4399be_roll_content, null);
    }

    @Override
    public View createVideoView(View.OnClickListener adClickListener, VideoMaterial videoMaterial, AdSizeCalculator adSizeCalculator, BeCloseMode beCloseMode) {
        // Callers must handle null here, since no video view is produced.
        return null;
    }
}
