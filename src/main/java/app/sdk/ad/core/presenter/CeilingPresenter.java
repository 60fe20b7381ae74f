package app.sdk.ad.core.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ad.sdk.AdViewFactory;
import ad.sdk.BaseAdView;
import app.ad.view.layout.CeilingImageAdView;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.model.material.BeMaterial;
import cn.m4399.be.view.CeilingBeView;

/**
 * The ceiling (banner) ad: its view goes into the CeilingBeView, which goes into the container
 * when one was given (else the host places the CeilingBeView itself).
 */
public class CeilingPresenter extends BaseAdView {
    private final CeilingBeView view;
    private final ViewGroup container;

    public CeilingPresenter(CeilingBeView view, ViewGroup container, BeArchetype archetype, BeMaterial material) {
        super(archetype, material);
        this.view = view;
        this.container = container;
    }

    @Override
    protected AdViewFactory createFactory() {
        return new CeilingImageAdView();
    }

    @Override
    protected void show(Activity host, View adView) {
        view.removeAllViews();
        view.addView(adView);
        if (container != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    @Override
    protected void hide() {
        view.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
