/*
 * Builds a rewarded video ad view. It sizes a SurfaceView to the calculator's video material rect
 * and lets the material's action fill the shared action container. The close and sound controls
 * are wired to one click listener, and the container is sized and centered to the ad rect. Image
 * material is rejected with an exception.
 */
package app.ad.view.layout;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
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

public class RewardedVideoAdView implements AdViewFactory {

    @Override
    public View createImageView(View.OnClickListener adClickListener, ImageMaterial imageMaterial, AdSizeCalculator calculator, BeCloseMode beCloseMode) {
        // Only video material is supported; image requests fail immediately instead of returning
        // null.
        throw new UnsupportedOperationException("Rewarded Video not support image material");
    }

    @Override
    public View createVideoView(View.OnClickListener adClickListener, VideoMaterial videoMaterial, AdSizeCalculator adSizeCalculator, BeCloseMode beCloseMode) {
        AdSizeCalculator.AdRect adRect = adSizeCalculator.calculateVideoRect(videoMaterial);
        View containerView = this.inflateLayout();

        SurfaceView surfaceView = (SurfaceView) containerView.findViewById(R.id.m4399be_id_view_be_content);
        // The cast assumes the SurfaceView sits directly in a RelativeLayout; a different parent
        // in the layout would throw here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = adRect.materialWidth;
        layoutParams.height = adRect.materialHeight;

        //click area for the action container
        LinearLayout downloadArea = containerView.findViewById(R.id.m4399be_id_be_action_container_shared);
        // The action inflates its own content into downloadArea, so the button lookup below
        // depends on that content providing the button id.
        videoMaterial.getAdAction().inflate(downloadArea);
        downloadArea.setOnClickListener(adClickListener);
        // The button gets the listener directly as well, so clicks on the button itself reach it
        // and not only clicks on the area around it.
        downloadArea.findViewById(R.id.m4399be_id_btn_be_action).setOnClickListener(adClickListener);

        //choose closable
        if (videoMaterial.isClosable()) {
            containerView.findViewById(R.id.m4399be_id_view_close_ad).setVisibility(View.VISIBLE);
        }
        containerView.findViewById(R.id.m4399be_id_view_close_ad).setOnClickListener(adClickListener);
        // The sound toggle shares the ad's click listener, so that listener must tell it apart by
        // view.
        containerView.findViewById(R.id.m4399be_id_fl_sound_control_container).setOnClickListener(adClickListener);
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
                .inflate(R.layout.m4399be_fragment_rewarded_video, null);
    }
}
