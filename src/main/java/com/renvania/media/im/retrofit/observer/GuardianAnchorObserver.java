/*
 * Maps the "list" array of a response to GuardianAnchor entries and records how many there are in
 * count. The base parse runs first. Without a "list" key, the list stays null and count stays 0,
 * or both keep the values from an earlier parse.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GuardianAnchor;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GuardianAnchorObserver extends SDKBaseObserver {

    private int count = 0;

    private List<GuardianAnchor> guardianAnchorList;

    private Type guardianAnchorListType = new TypeToken<ArrayList<GuardianAnchor>>() {
    }.getType();

    public int getCount() {
        return count;
    }

    public List<GuardianAnchor> getGuardianAnchorList() {
        return guardianAnchorList;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String failMsg) {
        super.onFailure(code, failMsg);
    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj) throws JsonParseException {
        super.parseResponseData(resultJsonObj);

        if (resultJsonObj.has("list")) {
            JsonArray guardianAnchorList = resultJsonObj.getAsJsonArray("list");
            this.guardianAnchorList = (List<GuardianAnchor>) mGson.fromJson(guardianAnchorList,
                    guardianAnchorListType);
        }

        // Count is updated only from a non-null list, so a JSON null "list" sets the list to null
        // but leaves the old count.
        if (this.guardianAnchorList != null) {
            this.count = this.guardianAnchorList.size();
        }
    }
}
