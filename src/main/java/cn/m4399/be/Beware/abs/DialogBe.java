/*
 * Dialog-style ads that forward show and dismiss to a delegate ad view. Each nested Prototype
 * builds its presenter by creating the matching delegate from itself and the material. It then
 * feeds the material to the delegate right away, so the delegate is loaded before show is called.
 */
package cn.m4399.be.Beware.abs;

import android.app.Activity;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.model.material.BeMaterial;

import ad.sdk.BaseAdView;
import ad.sdk.core.display.dialog.CanvasAdView;
import ad.sdk.core.display.dialog.InterstitialAdView;

public abstract class DialogBe implements BePresenter {
    /**
     * Set only by the nested prototypes' incubate. A DialogBe made any other way has this null,
     * and show or dismiss throws.
     */
    private BaseAdView delegate;

    @Override
    public void dismiss() {
        delegate.destroy();
    }

    @Override
    public void show(Activity activity, AdCallback callback) {
        delegate.attach(activity, callback);
    }

    public static class Canvas extends DialogBe {
        public static final class Prototype extends BeArchetype {
            public Prototype() {
                // Both prototypes replace the Manual default with DelayedAuto.
                mAdCloseMode = new BeCloseMode.DelayedAuto();
            }

            @Override
            public BePresenter incubate(BeMaterial material) {
                DialogBe adView = new Canvas();
                adView.delegate = new CanvasAdView(this, material);
                // The material is handed to the delegate at incubate time rather than waiting for
                // show.
                adView.delegate.onMaterialLoaded(material);
                return adView;
            }
        }
    }

    public static class Interstitial extends DialogBe {
        public static final class Prototype extends BeArchetype {
            public Prototype() {
                mAdCloseMode = new BeCloseMode.DelayedAuto();
            }

            @Override
            public BePresenter incubate(BeMaterial material) {
                DialogBe adView = new Interstitial();
                adView.delegate = new InterstitialAdView(this, material);
                adView.delegate.onMaterialLoaded(material);
                return adView;
            }
        }
    }
}
