/*
 * Reads the "order_id" string from a response and holds it for getOrderId. hasData is always
 * false, so the order id is the only result.
 */
package com.m4399.renvania.dataprovider.recharge;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderIdProvider extends NetworkDataProvider {
    private String orderId;

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when "order_id" is missing. orderId then keeps its
        // previous value, which is null before any successful parse.
        orderId = jsonObject.getString("order_id");
    }
}
