/*
 * Keeps the task_id value of a response, 0 when absent, and overwrites it on each parse; hasData
 * is fixed at false, so the value is read only through getTaskId.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskIdProvider extends NetworkDataProvider {

    private int taskId;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        taskId = jsonObject.optInt("task_id");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public int getTaskId() {
        return taskId;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
