/*
 * Builds a ceiling image ad view from a fixed layout. The image is sized to the calculator's
 * material rect and the container to its ad rect, centered. A single click listener covers the
 * image and the close view. Unlike the stub-based factories, this one has no close-mode branch,
 * and it rejects video material with an exception.
 */
package app.ad.view.layout;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import ad.sdk.AdSizeCalculator;
import ad.sdk.AdViewFactory;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.model.material.ImageMaterial;
import cn.m4399.be.model.material.VideoMaterial;
import cn.m4399.support.InflaterHolder;

public class CeilingImageAdView implements AdViewFactory {
    @Override
    public View createImageView(View.OnClickListener adClickListener, ImageMaterial imageMaterial, AdSizeCalculator calculator, BeCloseMode beCloseMode) {
        AdSizeCalculator.AdRect adRect = calculator.calculateImageRect(imageMaterial);

        RelativeLayout containerView = inflateLayout();
        // The cast requires the view with this id in the ceiling layout to be an ImageView;
        // otherwise a ClassCastException is thrown here.
        ImageView adImage = (ImageView) containerView.findViewById(R.id.m4399be_id_view_be_content);
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        layoutParams.width = adRect.materialWidth;
        layoutParams.height = adRect.materialHeight;
        adImage.setImageBitmap(imageMaterial.getImage());
        // The same listener also receives close clicks, so it has to distinguish the views by the
        // clicked view.
        adImage.setOnClickListener(adClickListener);
        //监听关闭按钮事件
        containerView.findViewById(R.id.m4399be_id_view_close_ad).setOnClickListener(adClickListener);
        //设置带关闭按钮部分总容器的布局参数
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                adRect.adWidth, adRect.adHeight);
        layoutParams2.gravity = Gravity.CENTER;
        //将容器的LayoutParams应用到容器上
        containerView.setLayoutParams(layoutParams2);
        return containerView;
    }

    @Override
    public View createVideoView(View.OnClickListener adClickListener, VideoMaterial videoMaterial, AdSizeCalculator adSizeCalculator, BeCloseMode beCloseMode) {
        // This throws where some sibling factories return null, so callers see a failure instead
        // of an absent view.
        throw new UnsupportedOperationException(CeilingImageAdView.class.getSimpleName() + " NOT support this material type");
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) InflaterHolder.getInflater()
                .inflate(R.layout.m4399be_ceiling_content, null);
    }
}
