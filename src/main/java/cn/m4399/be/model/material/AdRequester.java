/*
 * Serves ad requests: it hands back a preloaded presenter from PreloadCache when one is ready, and
 * otherwise bids for fresh material through MaterialRequester and has the archetype incubate it
 * into a presenter. requestAd adds a 2-second cool-down for a repeated unit id and a preload-only
 * mode, while fetchAd has neither. Between loadMaterial and its bid result, the pending callback
 * and archetype live in instance fields, and reset() clears them once the result is handled.
 */
package cn.m4399.be.model.material;

import android.text.TextUtils;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.api.MaterialLoader;
import cn.m4399.be.api.RequestBuilder;
import logging.core.Logger;
import cn.m4399.support.NetworkUtils;
import cn.m4399.support.Result;
import cn.m4399.support.ResourceUtils;
import cn.m4399.be.support.ResultCallback;

import cn.m4399.ad.R;
import ad.sdk.AdSdkManager;

public class AdRequester {

    /**
     * Static, so it is shared by every AdRequester: the unit id and time of the last requestAd
     * that passed all checks, used by isRequestAllowed.
     */
    private static LatestAd latestAd;

    /**
     * Set only while a bid from loadMaterial is pending; the bid callback reads these fields, not
     * the method arguments.
     */
    private MaterialLoader.LoadListener callback;
    private BeArchetype archetype;

    public void requestAd(RequestBuilder builder, MaterialLoader.LoadListener callback, boolean preloadOnly) {
        BeArchetype archetype = (BeArchetype) builder;

        // The cool-down runs before the other checks, and a refused repeat leaves latestAd
        // unchanged.
        if (!isRequestAllowed(archetype.getAdUnitId())) {
            callback.onError(ResourceUtils.getString(R.string.m4399be_error_request_not_cool_down, new Object[0]));
            return;
        }

        Result<Void> check = checkPrerequisites(archetype.getAdUnitId());
        if (!check.isSuccess()) {
            callback.onError(check.getMessage());
            return;
        }

        // Null unless the unit's cache entry is OFFERING with prepared material; a hit also starts
        // reloading that unit. The cool-down clock restarts right after this, whichever branch
        // follows, the preload-only error included.
        BePresenter presenter = PreloadCache.consume(archetype);

        // Setup the latest.
        latestAd = new LatestAd(archetype.getAdUnitId());

        Logger.info("=========> Having valid Preloaded ad %s? %s", archetype.getAdUnitId(), presenter != null);
        if (null != presenter) {
            callback.onLoaded(presenter);
        } else if (!preloadOnly) {
            // Only a full request reaches the network; with preloadOnly set and no cached ad, the
            // caller gets the no-preloaded error instead.
            this.callback = callback;
            this.archetype = archetype;

            loadMaterial();
        } else {
            callback.onError(ResourceUtils.getString(R.string.m4399be_error_no_preloaded_be, new Object[0]));
        }
    }

    /**
     * Reports the first failure in this order: SDK not initialized (16), empty unit id (15), no
     * network (199).
     */
    private Result<Void> checkPrerequisites(String adUnitId) {
        if (!AdSdkManager.getInstance().isInitialized()) {
            return new Result<>(16, false, R.string.m4399be_error_not_initialed);
        }

        if (TextUtils.isEmpty(adUnitId)) {
            return new Result<>(15, false, R.string.m4399be_error_be_unit_null);
        }

        if (!NetworkUtils.isConnected()) {
            return new Result<>(199, false, R.string.m4399be_error_no_network);
        }

        return Result.OK;
    }

    /**
     * Neither reads nor updates latestAd, so back-to-back fetches for one unit are not throttled.
     */
    public void fetchAd(RequestBuilder builder, MaterialLoader.LoadListener callback) {
        BeArchetype archetype = (BeArchetype) builder;

        Result<Void> check = checkPrerequisites(archetype.getAdUnitId());
        if (!check.isSuccess()) {
            callback.onError(check.getMessage());
            return;
        }

        BePresenter presenter = PreloadCache.consume(archetype);
        Logger.info("=========> Having valid Preloaded ad %s? %s", archetype.getAdUnitId(), presenter != null);

        if (null != presenter) {
            callback.onLoaded(presenter);
        } else {
            this.callback = callback;
            this.archetype = archetype;

            loadMaterial();
        }
    }

    /**
     * On success the material is incubated and delivered, and the unit is queued in PreloadCache
     * if the archetype is preloadable, so the next request can come from cache.
     */
    private void loadMaterial() {
        final cn.m4399.be.model.provider.MaterialRequester requester = new cn.m4399.be.model.provider.MaterialRequester();
        requester.requestBid(archetype.transform(), archetype, new ResultCallback<BeMaterial>() {
            @Override
            public void onResult(Result<BeMaterial> result) {
                if (result.isSuccess()) {
                    if (null != archetype) {
                        BePresenter presenter = archetype.incubate(result.getData());
                        // If reset() ran before the bid came back, nobody is waiting, so the
                        // presenter is dismissed.
                        if (null != callback) {
                            callback.onLoaded(presenter);
                        } else {
                            presenter.dismiss();
                        }

                        if (archetype.preloadable()) {
                            PreloadCache.preload(archetype);
                        }
                    }
                } else if (null != callback) {
                    // Code 103 gets the localized no-material text; other failures pass their own
                    // message through. With no callback, failures are dropped.
                    if (result.getCode() == 103) {
                        callback.onError(ResourceUtils.getString(R.string.m4399be_error_no_be_material, new Object[0]));
                    } else {
                        callback.onError(result.getMessage());
                    }
                }

                // Strip.
                reset();
            }
        });
    }

    /**
     * Example: unit A requested at t=0 and again at t=1500 ms gives 1500 < 2000, so it is refused;
     * at t=2100 it passes. A request for unit B in between replaces latestAd, so A is allowed
     * again at once.
     */
    private boolean isRequestAllowed(String newUnitId) {
        return latestAd == null || !latestAd.adUnitId.equals(newUnitId)
                || ((System.currentTimeMillis() - latestAd.requestedAt) >= 2000);
    }

    public void reset() {
        archetype = null;
        callback = null;
    }

    private static final class LatestAd {
        private final String adUnitId;
        private final long requestedAt;

        LatestAd(String adUnitId) {
            this.adUnitId = adUnitId;
            requestedAt = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "LatestAd{" +
                    "mLatestAdUnitId='" + adUnitId + '\'' +
                    ", mLatestRequestAt=" + (System.currentTimeMillis() - requestedAt) +
                    '}';
        }
    }

}
