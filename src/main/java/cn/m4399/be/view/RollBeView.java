/*
 * An ad view that starts invisible and is shown inside a container the caller supplies, with a
 * percent factor passed to its RollPresenter. The four-argument show adds the view to the
 * container if it is missing, then prepares and attaches the presenter, but only while the view is
 * not visible. reset hides the view and detaches it so that the next show starts over. collapse
 * and dismiss forward to the presenter's click notification and destroy.
 */
package cn.m4399.be.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.api.BeRequest;
import cn.m4399.be.model.material.BeMaterial;
import cn.m4399.support.AppContext;
import logging.core.Logger;

import app.sdk.ad.core.presenter.RollPresenter;

public class RollBeView extends FrameLayout implements BePresenter {

    private RollPresenter presenter;

    public RollBeView(@NonNull Context context) {
        super(context);
        // Starting INVISIBLE is what lets the first show pass the visibility check and prepare the
        // presenter.
        setVisibility(INVISIBLE);
    }

    public void collapse() {
        presenter.notifyClicked();
    }

    @Override
    public void show(Activity host, AdCallback adListener) {
        // The BePresenter form cannot supply a container or factor, so it only logs and shows
        // nothing.
        Logger.error("Use 'show(Activity, BeListener, ViewGroup, double)' instead");
    }

    public void show(Activity host, AdCallback adListener, ViewGroup container, double percent) {
        Logger.info("******** show RollAdView, factor: %s, visible: %s, parent: %s", percent,
                getVisibility() == VISIBLE, container);
        // A null container ends the call silently, without touching the presenter or the callback.
        if (null == container) {
            return;
        }
        // indexOfChild returns -1 when this view is not a direct child, so the view is added at
        // most once per container.
        if (-1 == container.indexOfChild(this)) {
            container.addView(this);
        } else {
            Logger.warn("*************: this RollView already added!");
        }

        // Visibility is the gate against a second show: a view already VISIBLE is neither prepared
        // nor attached again.
        if (getVisibility() == VISIBLE) {
            Logger.warn("*************: this RollView is Showing now!");
            return;
        }

        // prepare must run before attach, because it receives the factor and the container that
        // the attach then relies on.
        presenter.prepare(percent, container);
        presenter.attach(host, adListener);
    }

    /**
     * Takes the ad off its container unheard by the callback, so that show lays it out anew.
     */
    public void reset() {
        // Hiding first, and then removing from any ViewGroup parent, means the next show both
        // re-adds the view and passes the visibility gate.
        setVisibility(INVISIBLE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void dismiss() {
        presenter.destroy();
    }

    public static final class Prototype extends BeArchetype {

        public Prototype() {
            mAdCloseMode = BeCloseMode.Manual;
        }

        @Override
        public BePresenter incubate(BeMaterial material) {
            RollBeView view = new RollBeView(AppContext.getContext());
            // Unlike the ceiling prototype, no material-loaded call is made here; the material
            // reaches the presenter only through its constructor.
            view.presenter = new RollPresenter(view, this, material);
            return view;
        }

        @Override
        public Prototype withCloseMode(BeCloseMode mode) {
            super.withCloseMode(mode);
            return this;
        }

        @Override
        public Prototype withRequest(BeRequest request) {
            super.withRequest(request);
            return this;
        }

        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }
    }
}
