/*
 * Extracts the order id, queue status and queue number from an order status response into three
 * fields read by getters; the key no fills queueNo.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

public class OrderStatusObserver extends SDKBaseObserver {

    private String orderId;
    /**
     * Held as a raw int from queue_status, the same key AccompanyInfoObserver reads into
     * AccompanyInfo.queueStatus.
     */
    private int queueStatus;
    private String queueNo;

    public String getOrderId() {
        return orderId;
    }

    public int getQueueStatus() {
        return queueStatus;
    }

    public String getQueueNo() {
        return queueNo;
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        orderId = GsonUtil.optString(jsonObject, "order_id");
        queueStatus = GsonUtil.optInt(jsonObject, "queue_status");
        queueNo = GsonUtil.optString(jsonObject, "no");
    }

    @Override
    protected void onSuccess() {
    }
}
