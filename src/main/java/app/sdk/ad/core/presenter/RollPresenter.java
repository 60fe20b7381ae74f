/*
 * Shows a roll ad inside the RollBeView, making it visible on show. On hide it makes the view
 * invisible and detaches it from the prepared container.
 */
package app.sdk.ad.core.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ad.sdk.AdViewFactory;
import ad.sdk.BaseAdView;
import app.ad.view.layout.RollImageAdView;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.model.material.BeMaterial;
import cn.m4399.be.view.RollBeView;

/**
 * The roll ad shown over a player: its image is scaled by the factor given in prepare, and the
 * RollBeView is visible while it shows.
 */
public class RollPresenter extends BaseAdView {
    private final RollBeView view;
    private double scale = 1;
    private ViewGroup container;

    public RollPresenter(RollBeView view, BeArchetype archetype, BeMaterial material) {
        super(archetype, material);
        this.view = view;
    }

    /**
     * scale is read when createFactory runs, so prepare has to come before that for the scale to
     * apply. Without prepare the image keeps scale 1, and hide leaves the view in its parent.
     */
    public void prepare(double scale, ViewGroup container) {
        this.scale = scale;
        this.container = container;
    }

    @Override
    protected AdViewFactory createFactory() {
        return new RollImageAdView(scale);
    }

    @Override
    protected void show(Activity host, View adView) {
        view.removeAllViews();
        view.addView(adView);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hide() {
        view.removeAllViews();
        // Unlike GONE, INVISIBLE keeps the view's space in its parent.
        view.setVisibility(View.INVISIBLE);
        if (container != null) {
            container.removeView(view);
        }
    }
}
