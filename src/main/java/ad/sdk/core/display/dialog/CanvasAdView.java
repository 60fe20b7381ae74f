/*
 * The canvas ad takes all its behaviour from DialogAdView and changes only the factory, a
 * CanvasImageAdView, which attach uses to build the ad's view.
 */
package ad.sdk.core.display.dialog;

import ad.sdk.AdViewFactory;
import app.ad.view.layout.CanvasImageAdView;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.model.material.BeMaterial;

/**
 * The canvas ad: a large image in a dialog.
 */
public class CanvasAdView extends DialogAdView {
    public CanvasAdView(BeArchetype archetype, BeMaterial material) {
        super(archetype, material);
    }

    @Override
    protected AdViewFactory createFactory() {
        return new CanvasImageAdView();
    }
}
