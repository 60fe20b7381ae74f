/*
 * Collects one page of accompany records from a paged response, deserialising the data array into
 * AccompanyRecordItem objects with Gson.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.retrofit.SDKBasePagingObserver;
import com.renvania.media.live.player.entity.AccompanyRecordItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccompanyRecordObserver extends SDKBasePagingObserver {

    /**
     * Null until parseDataArray runs, so clearRecords needs a parse first; each page replaces the
     * list instead of appending to it.
     */
    private List<AccompanyRecordItem> records;
    private Type recordListType = new TypeToken<ArrayList<AccompanyRecordItem>>(){}.getType();

    @Override
    protected void onSuccess() {
    }

    public void clearRecords() {
        records.clear();
    }

    public List<AccompanyRecordItem> getRecords() {
        return records;
    }

    @Override
    protected void parseDataArray(JsonArray jsonArray) {
        records = mGson.fromJson(jsonArray, recordListType);
    }
}
