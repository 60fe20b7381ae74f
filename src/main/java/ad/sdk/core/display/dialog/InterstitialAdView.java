package ad.sdk.core.display.dialog;

import ad.sdk.AdViewFactory;
import app.ad.view.layout.InterstitialImageAdView;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.model.material.BeMaterial;

/**
 * The interstitial ad: an image with rounded corners in a dialog.
 */
public class InterstitialAdView extends DialogAdView {
    public InterstitialAdView(BeArchetype archetype, BeMaterial material) {
        super(archetype, material);
    }

    @Override
    protected AdViewFactory createFactory() {
        return new InterstitialImageAdView();
    }
}
