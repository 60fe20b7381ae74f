/*
 * Maps a page of guardian ranking entries to GuardianRankInfo objects through the paging base
 * class's parseDataArray hook. The getter returns null until a page is parsed, and failures are
 * dropped without reaching the base class.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GuardianRankInfo;
import com.renvania.media.im.retrofit.SDKBasePagingObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GuardianRankObserver extends SDKBasePagingObserver {

    private List<GuardianRankInfo> guardianRankInfoList;

    private Type guardianRankInfoListType = new TypeToken<ArrayList<GuardianRankInfo>>() {
    }.getType();

    public List<GuardianRankInfo> getGuardianRankInfoList() {
        return guardianRankInfoList;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String failMsg) {

    }

    @Override
    protected void parseDataArray(JsonArray dataJsonArray) {
        // Each page replaces the previous list rather than being added to it.
        guardianRankInfoList = mGson
                .fromJson(dataJsonArray, guardianRankInfoListType);
    }
}
