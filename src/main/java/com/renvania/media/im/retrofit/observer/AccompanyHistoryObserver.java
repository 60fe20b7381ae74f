/*
 * Paging observer for the order history: the base class parses the paging fields and passes the
 * data array here, where Gson maps it to AccompanyQueueInfo entries.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.AccompanyQueueInfo;
import com.renvania.media.im.retrofit.SDKBasePagingObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 接单记录
 * </pre>
 */
public class AccompanyHistoryObserver extends SDKBasePagingObserver {

    private List<AccompanyQueueInfo> accompanyHistoryList;


    /**
     * Captures the generic ArrayList<AccompanyQueueInfo> type, which a plain class literal cannot
     * express, so Gson builds typed elements.
     */
    private Type listType = new TypeToken<ArrayList<AccompanyQueueInfo>>() {
    }.getType();

    public List<AccompanyQueueInfo> getAccompanyHistoryList() {
        return accompanyHistoryList;
    }

    @Override
    protected void parseDataArray(JsonArray jsonArray) {
        accompanyHistoryList = mGson.fromJson(jsonArray, listType);
    }

    @Override
    protected void onSuccess() {

    }
}
