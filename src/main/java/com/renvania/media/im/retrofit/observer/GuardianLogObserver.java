/*
 * Collects one page of guardian log entries together with the "end_id" value returned with that
 * page. Entries arrive through the paging base class's parseDataArray hook, and end_id is read
 * after the base parse. Failures are swallowed without calling the base class.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.GuardianLog;
import com.renvania.media.im.retrofit.SDKBasePagingObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GuardianLogObserver extends SDKBasePagingObserver {

    private List<GuardianLog> guardianLogList;
    private String endId;
    private Type guardianLogListType = new TypeToken<ArrayList<GuardianLog>>() {
    }.getType();

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onFailure(int code, String failMsg) {
    }

    @Override
    protected void parseDataArray(JsonArray dataJsonArray) {
        guardianLogList = mGson
                .fromJson(dataJsonArray, guardianLogListType);
    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj)
            throws JsonParseException {
        super.parseResponseData(resultJsonObj);

        if (resultJsonObj.has("end_id")) {
            // Only a primitive end_id is taken, so JSON null, an object or an array is skipped and
            // the previous endId remains. A number such as 4521 becomes "4521".
            if (resultJsonObj.get("end_id").isJsonPrimitive()) {
                endId = resultJsonObj.get("end_id").getAsString();
            }
        }
    }

    public List<GuardianLog> getGuardianLogList() {
        return guardianLogList;
    }

    public String getEndId() {
        return endId;
    }

}
