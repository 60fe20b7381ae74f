/*
 * Adds paging on top of the shared failure handling. After the base parse it records the more flag
 * and, when present, page, count and startKey, then hands the data array to the subclass through
 * parseDataArray. A paging field keeps its previous value when its key is absent, so reusing one
 * observer across pages can carry an old value forward.
 */
package com.renvania.media.im.retrofit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * <pre>
 *     desc   : 各sdk的接口使用中带分页功能的BaseObserver
 * </pre>
 */
public abstract class SDKBasePagingObserver extends SDKBaseObserver {

    private int page;
    private int count;
    private String startKey;
    private boolean hasMore = false;

    public int getCount() {
        return count;
    }

    public int getPage() {
        return page;
    }

    public String getStartKey() {
        return startKey;
    }

    public boolean isHasMore() {
        return hasMore;
    }


    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        super.parseResponseData(json);
        // The more key is required: if it is absent, get returns null and this call throws
        // NullPointerException.
        hasMore = json.get("more").getAsBoolean();
        if (json.has(ParamsConstants.KEY_START_KEY)) {
            startKey = json.get(ParamsConstants.KEY_START_KEY).getAsString();
        }
        if (json.has(ParamsConstants.KEY_PAGE)) {
            page = json.get(ParamsConstants.KEY_PAGE).getAsInt();
        }
        if (json.has(ParamsConstants.KEY_COUNT)) {
            count = json.get(ParamsConstants.KEY_COUNT).getAsInt();
        }
        // Subclasses see parseDataArray only when data exists; otherwise their list keeps its
        // earlier value.
        if (json.has(ParamsConstants.KEY_DATA)) {
            JsonArray jsonArray = json.getAsJsonArray(ParamsConstants.KEY_DATA);
            parseDataArray(jsonArray);//子类实现
        }
    }

    /** 解析data数组 */
    protected abstract void parseDataArray(JsonArray jsonArray);
}
