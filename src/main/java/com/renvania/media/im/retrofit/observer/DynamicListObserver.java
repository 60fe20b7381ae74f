/*
 * Paging observer for the dynamic feed: the base class reads the paging fields and the more flag,
 * then passes the data array here for Gson to map into Dynamic entries.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.Dynamic;
import com.renvania.media.im.retrofit.SDKBasePagingObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 动态列表
 * </pre>
 */
public class DynamicListObserver extends SDKBasePagingObserver {

    private List<Dynamic> dynamicList;
    private Type listType = new TypeToken<ArrayList<Dynamic>>() {
    }.getType();

    public List<Dynamic> getDynamicList() {
        return dynamicList;
    }

    @Override
    protected void parseDataArray(JsonArray jsonArray) {
        // Replaces the list on each parse, so it holds only the latest page.
        dynamicList = mGson.fromJson(jsonArray, listType);
    }


    @Override
    protected void onSuccess() {

    }
}
