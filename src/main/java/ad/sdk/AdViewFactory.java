package ad.sdk;

import android.view.View;

import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.model.material.ImageMaterial;
import cn.m4399.be.model.material.VideoMaterial;

/**
 * Builds the view of one ad layout from a material; the click listener hears the ad and its
 * close view (id m4399be_id_view_close_ad).
 */
public interface AdViewFactory {
    View createImageView(View.OnClickListener adClickListener, ImageMaterial imageMaterial,
                         AdSizeCalculator calculator, BeCloseMode closeMode);

    View createVideoView(View.OnClickListener adClickListener, VideoMaterial videoMaterial,
                         AdSizeCalculator calculator, BeCloseMode closeMode);
}
