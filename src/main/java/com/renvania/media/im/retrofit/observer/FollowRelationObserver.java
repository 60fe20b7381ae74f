/*
 * Fetches follow relations: onStart empties the current list when a request begins, and parsing
 * replaces it with the relate array from the response.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.FollowRelation;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 关注以及被关注
 * </pre>
 */
public class FollowRelationObserver extends SDKBaseObserver {

    private List<FollowRelation> followRelations;
    private Type listType = new TypeToken<ArrayList<FollowRelation>>() {
    }.getType();


    public FollowRelationObserver() {
        this.followRelations = new ArrayList<>();
    }

    public List<FollowRelation> getFollowRelations() {
        return followRelations;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String msg) {
        super.onFailure(errorCode, msg);
    }

    @Override
    protected void onStart() {
        // Clears in place, so a list reference obtained before the request empties as well, and it
        // stays empty if the request fails.
        followRelations.clear();
    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        // relate is required and must be an array; a missing key makes get return null, and this
        // call then throws NullPointerException.
        JsonArray jsonArray = json.get("relate").getAsJsonArray();
        followRelations = mGson.fromJson(jsonArray, listType);
    }
}
