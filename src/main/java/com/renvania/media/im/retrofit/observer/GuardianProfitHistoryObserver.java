/*
 * Maps each page of guardian profit history to a GuardianProfit list through the paging base
 * class's parseDataArray hook. Failures are ignored, so the list keeps its last value or stays
 * null.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GuardianProfit;
import com.renvania.media.im.retrofit.SDKBasePagingObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GuardianProfitHistoryObserver extends SDKBasePagingObserver {

    private List<GuardianProfit> guardianProfitList;

    private Type guardianProfitListType = new TypeToken<ArrayList<GuardianProfit>>() {
    }.getType();

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int code, String failMsg) {

    }

    @Override
    protected void parseDataArray(JsonArray dataJsonArray) {
        // Replaces the list rather than appending to it, so the list holds only the latest page.
        guardianProfitList = mGson
                .fromJson(dataJsonArray, guardianProfitListType);
    }

    public List<GuardianProfit> getGuardianProfitList() {
        return guardianProfitList;
    }
}
