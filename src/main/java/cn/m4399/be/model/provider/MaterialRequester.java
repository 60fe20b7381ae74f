package cn.m4399.be.model.provider;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

import cn.m4399.ad.R;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.model.material.BeMaterial;
import cn.m4399.be.model.material.ProviderRequest;
import cn.m4399.be.support.ResultCallback;
import cn.m4399.support.Result;

/**
 * Asks the ad server for materials: one ad unit's material, filled (its image or video meta
 * loaded) and ready to show, or the materials of several units as they come.
 */
public class MaterialRequester {
    private static final String HOST = "https://ads.example/be/v1/";

    /**
     * The ad server's URL for path; with the stand-in server setting (renvania.server),
     * scheme://host/path becomes ${renvania.server}/host/path.
     */
    static String url(String path) {
        String server = System.getProperty("renvania.server");
        return server == null ? HOST + path : (HOST + path).replaceFirst("^[a-z]+://", server + "/");
    }

    public void requestBid(BidRequestBuilder params, BeArchetype archetype, final ResultCallback<BeMaterial> callback) {
        new ProviderRequest(url("bid/" + Uri.encode(archetype.getAdUnitId())),
                params.build(Collections.singletonList(archetype)), new ResultCallback<MaterialProvider>() {
            @Override
            public void onResult(Result<MaterialProvider> result) {
                if (!result.isSuccess()) {
                    callback.onResult(new Result<BeMaterial>(result.getCode(), false, result.getMessage()));
                } else if (result.getData().getMaterials().isEmpty()) {
                    callback.onResult(new Result<BeMaterial>(103, false, R.string.m4399be_error_no_be_material));
                } else {
                    result.getData().getMaterials().get(0).fillContent(callback);
                }
            }
        }).send();
    }

    public void requestBids(BidRequestBuilder params, List<BeArchetype> archetypes, ResultCallback<MaterialProvider> callback) {
        new ProviderRequest(url("bids"), params.build(archetypes), callback).send();
    }
}
