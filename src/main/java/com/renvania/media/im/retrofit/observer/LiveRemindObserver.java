/*
 * Reads a reminder status integer from "status" into remindKey, which callers compare against
 * REMIND_OPEN and REMIND_CLOSE.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;

public class LiveRemindObserver extends SDKBaseObserver {
    public static final int REMIND_OPEN = 0;
    public static final int REMIND_CLOSE = 1;
    /**
     * -1 matches neither constant, so it marks that no status has been parsed yet.
     */
    private int remindKey = -1;

    public int getRemindKey() {
        return remindKey;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {
        // Failure handling is left entirely to the base class.
        super.onFailure(errorCode, errorMsg);
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        remindKey = jsonObject.get("status").getAsInt();
    }
}
