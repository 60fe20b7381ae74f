/*
 * Reads a single totalSum count from a Dynamic-type response and exposes it through getTotalSum.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectTotalProvider extends NetworkDataProvider {
    private int totalSum;
    private String TAG = "CollectTotalProvider";


    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // A missing totalSum throws JSONException, leaving the previous count in place.
        totalSum = content.getInt("totalSum");
    }

    public int  getTotalSum() {
        return totalSum;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // A count of zero or below reports no data; for example, totalSum 0 gives false and 3
        // gives true.
        return totalSum > 0;
    }

}
