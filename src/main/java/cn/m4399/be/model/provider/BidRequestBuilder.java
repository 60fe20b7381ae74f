/*
 * Collects user targeting values through setters and turns them into a JSON bid request body. The
 * body holds the SDK version, the media description read from the SDK manager, the user object and
 * the list of requested ad unit ids. Setters only store values, and build reads them each time it
 * is called, so one builder can serve several requests.
 */
package cn.m4399.be.model.provider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Set;

import ad.sdk.AdSdkManager;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.BeMedia;
import cn.m4399.be.api.BeRequest;
import logging.core.Logger;

/**
 * The user's side of a bid request (set through {@link BeRequest}); it builds the request body
 * together with the media the SDK was started for and the ad units asked for.
 */
public class BidRequestBuilder {
    /**
     * Stays 0 unless set, and 0 is then sent as the yob value.
     */
    private int yearOfBirth;
    private BeRequest.Gender gender = BeRequest.Gender.Unknown;
    /**
     * Null until set; build then sends an empty keywords array.
     */
    private Set<String> keywords;
    private String userId = "";

    public void setYearOfBirth(int yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public void setGender(BeRequest.Gender gender) {
        this.gender = gender;
    }

    public void setKeywords(Set<String> keywords) {
        this.keywords = keywords;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The body of a bid request for the given ad units.
     */
    JSONObject build(List<? extends BeArchetype> units) {
        JSONObject body = new JSONObject();
        // Any JSONException is logged and the body built so far is returned, so a failure can
        // leave out later keys such as user or units.
        try {
            BeMedia media = AdSdkManager.getInstance().getMedia();
            body.put("sdkVersion", AdSdkManager.getSdkVersion());
            body.put("media", new JSONObject()
                    .put("key", media.getKey())
                    .put("type", media.getTypeCode())
                    .put("typeName", media.getTypeName())
                    .put("name", media.getName())
                    .put("pkg", media.getPkgName())
                    .put("version", media.getVersion()));
            body.put("user", new JSONObject()
                    .put("yob", yearOfBirth)
                    .put("gender", gender.toString())
                    .put("keywords", keywords == null ? new JSONArray() : new JSONArray(keywords))
                    .put("extra", userId));
            JSONArray ids = new JSONArray();
            // Unit ids go in the order of the given list; an empty list gives an empty units
            // array.
            for (BeArchetype unit : units) {
                ids.put(unit.getAdUnitId());
            }
            body.put("units", ids);
        } catch (JSONException e) {
            Logger.error(e, "Bid request not built");
        }
        return body;
    }
}
