/*
 * Builds an image ad view. It inflates a container, sizes the image to the calculator's material
 * rect, and fills a ViewStub with either a delayed auto-close view or a manual close button,
 * depending on the close mode. The container is then sized to the larger ad rect and centered. One
 * click listener serves both the image and the close view, so it has to tell them apart by view.
 * Video material is not handled and yields null.
 */
package app.ad.view.layout;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import ad.sdk.AdSizeCalculator;
import ad.sdk.AdViewFactory;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.model.material.ImageMaterial;
import cn.m4399.be.model.material.VideoMaterial;
import cn.m4399.support.InflaterHolder;

public class CanvasImageAdView implements AdViewFactory {
    @Override
    public View createImageView(View.OnClickListener adClickListener, ImageMaterial imageMaterial, AdSizeCalculator adSizeCalculator, BeCloseMode beCloseMode) {
        AdSizeCalculator.AdRect adRect = adSizeCalculator.calculateImageRect(imageMaterial);
        View containerView = inflateLayout();

        ImageView adImage = (ImageView) containerView.findViewById(R.id.m4399be_id_view_be_content);
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        // The image gets the material size, while the container set below gets adWidth and
        // adHeight, so the two rects can differ.
        layoutParams.width = adRect.materialWidth;
        layoutParams.height = adRect.materialHeight;
        adImage.setImageBitmap(imageMaterial.getImage());
        adImage.setOnClickListener(adClickListener);

        //click area for close button
        ViewStub closeButtonStub = (ViewStub) containerView.findViewById(R.id.m4399be_id_close_view_stub);
        if (beCloseMode.isAutoClosable()) {
            // The layout resource must be chosen before inflate(), and a ViewStub can be inflated
            // only once.
            closeButtonStub.setLayoutResource(R.layout.m4399be_tv_delay_auto_close);
        } else {
            closeButtonStub.setLayoutResource(R.layout.m4399be_img_btn_manual_close);
            //let the manual close button wrap its content
            closeButtonStub.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            closeButtonStub.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        closeButtonStub.inflate();
        // The close view is looked up only after the stub is inflated, so whichever close layout
        // was chosen is found.
        containerView.findViewById(R.id.m4399be_id_view_close_ad).setOnClickListener(adClickListener);
        //size the container and center it
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                adRect.adWidth, adRect.adHeight);
        // The gravity only takes effect when the container is added to a FrameLayout.
        layoutParams2.gravity = Gravity.CENTER;
        containerView.setLayoutParams(layoutParams2);
        return containerView;
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) InflaterHolder.getInflater()
                .inflate(R.layout.m4399be_canvas_content, null);
    }

    @Override
    public View createVideoView(View.OnClickListener adClickListener, VideoMaterial videoMaterial, AdSizeCalculator adSizeCalculator, BeCloseMode beCloseMode) {
        // Callers must handle null here, since this factory produces no video view.
        return null;
    }
}
