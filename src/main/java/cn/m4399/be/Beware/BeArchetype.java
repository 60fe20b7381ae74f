/*
 * Holds the settings every ad kind shares: unit id, close mode, preload flag and the bid request.
 * They are set through chained with-methods that each return this. Subclasses supply incubate,
 * which turns loaded material into the presenter that shows it. The object is serializable so it
 * can travel with that presenter, but the request is not serialized.
 */
package cn.m4399.be.Beware;

import android.support.annotation.NonNull;

import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.api.BeRequest;
import cn.m4399.be.api.RequestBuilder;
import cn.m4399.be.model.material.BeMaterial;
import cn.m4399.be.model.provider.BidRequestBuilder;

import ad.sdk.AdSdkManager;

import java.io.Serializable;

/**
 * Archetype of {@link BePresenter}. Request ad description.
 */
public abstract class BeArchetype implements RequestBuilder, Serializable {
    /**
     * Protected so subclass constructors can replace this Manual default with their own close
     * mode.
     */
    protected BeCloseMode mAdCloseMode = BeCloseMode.Manual;
    /**
     * Transient, so a copy rebuilt from serialized form starts with this null.
     */
    private transient BeRequest mAdRequest;
    private String mAdUnitId;
    private boolean mPreloadable = true;

    public BeCloseMode getAdCloseMode() {
        return mAdCloseMode;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public boolean preloadable() {
        return mPreloadable;
    }

    @Override
    @NonNull
    public String toString() {
        return "BeArchetype{"
                + ", mAdUnitId='" + mAdUnitId + '\''
                + ", mAdCloseMode=" + mAdCloseMode
                + '}';
    }

    /**
     * Bid request build interface.
     *
     * @return BidRequestBuilder implementation.
     */
    public BidRequestBuilder transform() {
        // Falls back to the SDK's default request when withRequest was never called or the field
        // was lost in serialization, so transform never reads a null request.
        if (mAdRequest == null) {
            mAdRequest = AdSdkManager.getInstance().getDefaultRequest();
        }
        return mAdRequest.getParams();
    }

    public RequestBuilder withCloseMode(BeCloseMode adCloseMode) {
        mAdCloseMode = adCloseMode;
        return this;
    }

    public RequestBuilder withPreloadable(boolean preloadable) {
        mPreloadable = preloadable;
        return this;
    }

    @Override
    public RequestBuilder withRequest(BeRequest adRequest) {
        mAdRequest = adRequest;
        return this;
    }

    @Override
    public RequestBuilder withUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
        return this;
    }

    public abstract BePresenter incubate(BeMaterial material);
}
