/*
 * Keeps at most one preloaded ad per unit id in a static, process-wide map, each entry a Preloaded
 * that moves between EMPTY, LOADING and OFFERING. Entries come from preload, called after a live
 * load of a preloadable archetype, or from preloadAll, which fetches the registered units from the
 * server and bids for them in one batch. consume hands out an OFFERING, prepared material as a
 * presenter and at once starts loading a replacement for that unit.
 */
package cn.m4399.be.model.material;

import android.text.TextUtils;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.api.BeRequest;
import cn.m4399.be.model.provider.MaterialProvider;
import cn.m4399.be.model.provider.UnitIdProvider;
import logging.core.Logger;
import cn.m4399.support.Result;
import cn.m4399.be.support.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preload materials, store them, and provide materials out.
 */
public class PreloadCache {

    // All preloaded ads: cache for materials requested, keyed by ad unit id.
    private final static Map<String, Preloaded> preloadedAds = new HashMap<>();

    /**
     * Preload ads specified, to shorten waiting time in display. At most 5 ads are kept.
     */
    static void preload(BeArchetype archetype) {
        String adUnitId = archetype.getAdUnitId();
        // At most one entry per unit. An existing entry is kept; one left EMPTY by a failure loads
        // again.
        Preloaded existing = preloadedAds.get(adUnitId);
        if (existing != null) {
            existing.preload();
            return;
        }

        // The cap counts entries, not loaded ads: five entries sitting in EMPTY still block a
        // sixth unit.
        if (preloadedAds.size() >= 5) {
            return;
        }

        Logger.info("-----> Add new preload ad: %s, %s", archetype.getAdUnitId(),
                archetype.getClass().getSimpleName());

        Preloaded preloaded = new Preloaded(archetype);
        preloadedAds.put(adUnitId, preloaded);

        preloaded.preload();
    }

    /**
     * Preload ads specified or all uninitialized.
     */
    public static void preloadAll(final String appKey, final BeRequest request) {
        // A failed fetch of the unit list only logs, and nothing is registered.
        new UnitIdProvider().requestUnitIds(appKey, new ResultCallback<UnitIdProvider.AdUnitListResponse>() {
            @Override
            public void onResult(Result<UnitIdProvider.AdUnitListResponse> result) {
                if (result.isSuccess()) {
                    List<UnitIdProvider.PreloadPrototype> adpList = result.getData().getPreloads();
                    registerAndPreload(request, adpList);
                } else {
                    Logger.error("Failed to get registered adp keys");
                }
            }
        });
    }

    /**
     * Find a preloaded ad by the archetype's ad unit id, and return the {@link BePresenter}.
     */
    static BePresenter consume(BeArchetype archetype) {
        // The ad materials that could be fetched immediately are stored.
        for (String adpKey : preloadedAds.keySet()) {
            // Only the key equal to the unit id matches.
            if (adpKey.equals(archetype.getAdUnitId())) {
                Preloaded preloaded = preloadedAds.get(adpKey);
                // Both conditions are needed: a video whose player is still preparing stays in
                // place and null is returned, so the caller loads live.
                if (null != preloaded && preloaded.isOffering() && preloaded.material.isPrepared()) {
                    // Empties the entry and sends a new bid before the presenter is built.
                    BeMaterial material = preloaded.consume();
                    return archetype.incubate(material);
                }
            }
        }

        return null;
    }

    /**
     * Unlike preload, this replaces any existing entry for the same unit with a fresh EMPTY one
     * and ignores the five-entry cap.
     */
    private static void registerAndPreload(BeRequest request, List<? extends BeArchetype> prototypes) {
        List<BeArchetype> registered = new ArrayList<>();
        for (BeArchetype archetype : prototypes) {
            String adUnitId = archetype.getAdUnitId();
            if (TextUtils.isEmpty(adUnitId)) {
                Logger.warn("WARNING: You registered an prototype with empty ad unit id");
                continue;
            }

            registered.add(archetype);
            // New entries stay EMPTY, not LOADING, while the batch bid runs, so a preload() for
            // the unit in that window sends its own bid.
            preloadedAds.put(adUnitId, new Preloaded(archetype));
        }

        boolean shouldPreload = registered.size() != 0;
        if (shouldPreload) {
            // One batch bid covers all registered units; each returned material is then filled
            // separately and routed back by its adpKey.
            new cn.m4399.be.model.provider.MaterialRequester().requestBids(request.getParams(), registered,
                    new ResultCallback<MaterialProvider>() {
                        @Override
                        public void onResult(Result<MaterialProvider> result) {
                            if (result.isSuccess()) {
                                for (BeMaterial material : result.getData().getMaterials()) {
                                    fillMaterial(material);
                                }
                            } else {
                                Logger.warn("Failed to preload ad material: %s", result.getMessage());
                            }
                        }
                    });
        } else {
            Logger.debug("No ad prototype to be registered");
        }
    }

    private static void fillMaterial(BeMaterial material) {
        material.fillContent(new ResultCallback<BeMaterial>() {
            @Override
            public void onResult(Result<BeMaterial> result) {
                if (result.isSuccess()) {
                    BeMaterial data = result.getData();
                    // The material's adpKey must equal a registered unit id; a material whose key
                    // has no entry, for instance after clear(), is dropped.
                    Preloaded preloaded = preloadedAds.get(data.getAdpKey());
                    if (null != preloaded) {
                        preloaded.offer(data);
                    }
                } else {
                    Logger.warn("Failed to fill material content: %s", result.getMessage());
                }
            }
        });
    }

    /**
     * Entries removed mid-load still get their pending callbacks, but the map no longer refers to
     * them.
     */
    public static void clear() {
        preloadedAds.clear();
    }

    /**
     * One unit's slot: the archetype used to bid again, plus the offered material while OFFERING.
     */
    private static final class Preloaded {
        private PreloadState state = PreloadState.EMPTY;
        private final BeArchetype archetype;

        private BeMaterial material;

        Preloaded(BeArchetype archetype) {
            this.archetype = archetype;
        }

        /**
         * Resets to EMPTY before calling preload(), so its guard passes and a new bid starts at
         * once.
         */
        BeMaterial consume() {
            Logger.info("An preloaded ad consumed: %s", archetype.getAdUnitId());

            BeMaterial m = material;

            // Release the latest consumed instance.
            state = PreloadState.EMPTY;
            material = null;

            // Try to request a new ad for the next consumption.
            preload();

            return m;
        }

        /**
         * Only EMPTY starts work, and LOADING keeps repeated calls from sending a second bid. Only
         * a material that fillContent completes is offered.
         */
        void preload() {
            if (state == PreloadState.EMPTY) {
                state = PreloadState.LOADING;
                new cn.m4399.be.model.provider.MaterialRequester().requestBid(archetype.transform(), archetype,
                        new ResultCallback<BeMaterial>() {
                            @Override
                            public void onResult(Result<BeMaterial> result) {
                                if (result.isSuccess()) {
                                    result.getData().fillContent(new ResultCallback<BeMaterial>() {
                                        @Override
                                        public void onResult(Result<BeMaterial> filled) {
                                            if (filled.isSuccess()) {
                                                offer(filled.getData());
                                            } else {
                                                Logger.warn("Failed to fill material content: %s", filled.getMessage());
                                                state = PreloadState.EMPTY;
                                            }
                                        }
                                    });
                                } else {
                                    Logger.warn("Failed to preload ad material: %s", result.getMessage());
                                    // A failed bid or fill returns to EMPTY, so the next preload()
                                    // may retry.
                                    state = PreloadState.EMPTY;
                                }
                            }
                        });
            }
        }

        /**
         * The first offer wins; later ones are ignored until consume empties the slot. Offers are
         * accepted from EMPTY too, which is how batch-preloaded materials arrive.
         */
        void offer(BeMaterial offered) {
            if (!isOffering()) {
                Logger.info("New ad preloaded: %s", archetype.getAdUnitId());
                state = PreloadState.OFFERING;
                material = offered;
            }
        }

        boolean isOffering() {
            return state == PreloadState.OFFERING;
        }
    }

    /**
     * <strong>LOADING</strong> -> <strong>OFFERING</strong> -> <strong>EMPTY</strong> ->
     * <strong>LOADING</strong>.
     */
    enum PreloadState {
        /**
         * The initial state, and the state after consume or any failed bid or fill.
         */
        EMPTY,
        /**
         * One bid is in flight for this slot.
         */
        LOADING,
        /**
         * material holds a filled material ready to hand out.
         */
        OFFERING
    }
}
