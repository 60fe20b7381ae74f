/*
 * A FrameLayout-based ad presenter whose work is all delegated to a CeilingPresenter. The nested
 * Prototype builder collects a container, close mode, request and unit id. Its incubate method
 * builds the view on the application context, wires the presenter with that configuration and the
 * material, and feeds the material in at once. After that, show attaches the presenter to the host
 * activity and callback, and dismiss destroys it.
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

import ad.sdk.BaseAdView;
import app.sdk.ad.core.presenter.CeilingPresenter;

public class CeilingBeView extends FrameLayout implements BePresenter {

    /**
     * Null until Prototype.incubate assigns it, so show and dismiss only work on views built
     * through incubate.
     */
    private BaseAdView presenter;

    public CeilingBeView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show(Activity host, AdCallback adListener) {
        presenter.attach(host, adListener);
    }

    @Override
    public void dismiss() {
        presenter.destroy();
    }

    public static final class Prototype extends BeArchetype {
        private ViewGroup mContainer;

        public Prototype() {
            // Close mode defaults to Manual, and withCloseMode can replace it.
            mAdCloseMode = BeCloseMode.Manual;
        }

        @Override
        public BePresenter incubate(BeMaterial material) {
            final CeilingBeView ceilingBeView = new CeilingBeView(AppContext.getContext());
            // The presenter receives this view, the container given to withContainer (null if that
            // was never called), this prototype and the material.
            ceilingBeView.presenter = new CeilingPresenter(ceilingBeView, mContainer,
                    this, material);
            // The material is pushed into the presenter before the view is returned, so it is
            // loaded by the time the caller calls show.
            ceilingBeView.presenter.onMaterialLoaded(material);
            return ceilingBeView;
        }

        public Prototype withContainer(ViewGroup container) {
            mContainer = container;
            return this;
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
