/*
 * Fetches, with a GET request on the SDK's shared Volley queue, the ad units to preload for an app
 * key, and wraps each unit id in a PreloadPrototype. The response path and the error path each end
 * in one callback result. A code of 200 gives success with the parsed list. Any other code gives a
 * failure with the server's code and message, and a missing code or a network error gives code
 * 199.
 */
package cn.m4399.be.model.provider;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.model.material.BeMaterial;
import cn.m4399.be.support.ResultCallback;
import cn.m4399.be.support.http.RequestManager;
import cn.m4399.support.Result;

/**
 * Asks the ad server which ad units of a media to preload: {"code": 200, "data": [{"unitId": ...}]}.
 */
public class UnitIdProvider {

    public void requestUnitIds(String appKey, final ResultCallback<AdUnitListResponse> callback) {
        RequestManager.getInstance().add(new JsonObjectRequest(Request.Method.GET,
                MaterialRequester.url("units?key=" + Uri.encode(appKey)), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response without a code counts as 199, the same code used for
                        // transport errors, and so it fails.
                        int code = response.optInt("code", 199);
                        callback.onResult(code == 200
                                ? new Result<>(code, true, "success", new AdUnitListResponse(response.optJSONArray("data")))
                                : new Result<AdUnitListResponse>(code, false, response.optString("message")));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text null rather than
                        // passing null on.
                        callback.onResult(new Result<AdUnitListResponse>(199, false, String.valueOf(error.getMessage())));
                    }
                }));
    }

    public static final class AdUnitListResponse {
        private final List<PreloadPrototype> preloads = new ArrayList<>();

        AdUnitListResponse(JSONArray units) {
            // A missing data array gives an empty list, and entries that are not objects are
            // skipped.
            for (int i = 0; units != null && i < units.length(); i++) {
                JSONObject unit = units.optJSONObject(i);
                if (unit != null) {
                    preloads.add(new PreloadPrototype(unit.optString("unitId")));
                }
            }
        }

        public List<PreloadPrototype> getPreloads() {
            return preloads;
        }
    }

    /**
     * An ad unit to preload. Its material goes to the archetype that later asks for the unit
     * (PreloadCache.consume), which makes the presenter; this one makes none.
     */
    public static final class PreloadPrototype extends BeArchetype {
        PreloadPrototype(String adUnitId) {
            withUnitId(adUnitId);
        }

        @Override
        public BePresenter incubate(BeMaterial material) {
            // Throws for any material; this prototype only carries a unit id for preloading.
            throw new UnsupportedOperationException("Preloaded units are shown by the archetype that asks for them");
        }
    }
}
