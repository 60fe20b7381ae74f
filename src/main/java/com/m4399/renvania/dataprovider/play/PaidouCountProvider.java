/*
 * Reads a single count from a dynamic API reply and exposes it through getPaidouCount. The value
 * stays 0 until a response is parsed.
 */
package com.m4399.renvania.dataprovider.play;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class PaidouCountProvider extends NetworkDataProvider {

    private int paidouCount;

    public PaidouCountProvider() {
        paidouCount = 0;
    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // getInt throws JSONException when the key is missing, which leaves the previous count in
        // place.
        paidouCount = content.getInt("video_prise");
    }

    @Override
    public boolean hasData() {
        // Fixed at false whether or not a count was parsed.
        return false;
    }

    public int getPaidouCount() {
        return paidouCount;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }
}
