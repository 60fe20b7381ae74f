/*
 * Builds an interstitial image ad view. It follows the same steps as the canvas factory: size the
 * image to the material rect, fill the close ViewStub according to the close mode, then size and
 * center the container to the ad rect. The difference is that the image is a rounded view, and its
 * corner radius is given by a dimension resource. The image and the close view share one click
 * listener, and video material yields null.
 */
package app.ad.view.layout;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import ad.sdk.AdSizeCalculator;
import ad.sdk.AdViewFactory;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.model.material.ImageMaterial;
import cn.m4399.be.model.material.VideoMaterial;
import cn.m4399.support.InflaterHolder;
import cn.m4399.be.view.BeRoundedImageView;

public class InterstitialImageAdView implements AdViewFactory {
    @Override
    public View createImageView(View.OnClickListener adClickListener, ImageMaterial imageMaterial, AdSizeCalculator adSizeCalculator, BeCloseMode beCloseMode) {
        AdSizeCalculator.AdRect adRect = adSizeCalculator.calculateImageRect(imageMaterial);
        View containerView = inflateLayout();

        BeRoundedImageView adImage = (BeRoundedImageView) containerView.findViewById(R.id.m4399be_id_view_be_content);
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        layoutParams.width = adRect.materialWidth;
        layoutParams.height = adRect.materialHeight;
        // A resource id is passed here rather than a pixel radius, so the rounded view resolves
        // the actual size itself.
        adImage.setRoundedBitmap(imageMaterial.getImage(), R.dimen.m4399be_interstitial_image_corner_radius);
        adImage.setOnClickListener(adClickListener);

        //click area for close button
        ViewStub closeButtonStub = (ViewStub) containerView.findViewById(R.id.m4399be_id_close_view_stub);
        if (beCloseMode.isAutoClosable()) {
            // The resource is chosen before inflate() below, because a ViewStub inflates at most
            // once.
            closeButtonStub.setLayoutResource(R.layout.m4399be_tv_delay_auto_close);
        } else {
            closeButtonStub.setLayoutResource(R.layout.m4399be_img_btn_manual_close);
            //let the manual close button wrap its content
            closeButtonStub.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // WRAP_CONTENT is set on the stub, and the manual close button inherits it on inflate;
            // the auto-close view keeps the stub's layout size.
            closeButtonStub.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        closeButtonStub.inflate();
        // This must run after inflate(), since the close view only exists once the stub has been
        // replaced.
        containerView.findViewById(R.id.m4399be_id_view_close_ad).setOnClickListener(adClickListener);
        //size the container and center it
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                adRect.adWidth, adRect.adHeight);
        layoutParams2.gravity = Gravity.CENTER;
        containerView.setLayoutParams(layoutParams2);
        return containerView;
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) InflaterHolder.getInflater()
                .inflate(R.layout.m4399be_interstitial_content, null);
    }

    @Override
    public View createVideoView(View.OnClickListener adClickListener, VideoMaterial videoMaterial, AdSizeCalculator adSizeCalculator, BeCloseMode beCloseMode) {
        // Callers must handle null here, since no video view is produced.
        return null;
    }
}
