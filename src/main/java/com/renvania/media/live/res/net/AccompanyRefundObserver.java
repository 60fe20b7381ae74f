/*
 * Reads a refund dispute response: optional complain and reply entries, each mapped to
 * AccompanyRefundInfo, and a result object whose fields are copied into plain getters. Any key
 * missing from a response leaves the matching field with whatever an earlier parse stored, since
 * nothing is reset first.
 */
package com.renvania.media.live.res.net;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.framework.http.BaseObserver;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.live.player.entity.AccompanyRefundInfo;

public class AccompanyRefundObserver extends BaseObserver{

    public static final int STATUS_CODE_0	= 0;
    public static final int STATUS_CODE_1	= 1;
    public static final int STATUS_CODE_2	= 2;
    public static final int STATUS_CODE_3	= 3;
    public static final int STATUS_CODE_4	= 4;

    @Override
    protected void onSuccess() {}

    @Override
    protected void onFailure(int errorCode, String msg) {}

    private AccompanyRefundInfo complain,reply;
    private String dealTip,date,content;
    /**
     * Taken from result.status through GsonUtil.optInt; the STATUS_CODE constants give names to
     * the values 0 through 4.
     */
    private int status;

    public AccompanyRefundInfo getReply() {
        return reply;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getDealTip() {
        return dealTip;
    }

    public int getStatus() {
        return status;
    }


    public AccompanyRefundInfo getComplain() {
        return complain;
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // Entries without a uid are treated as absent
        if(jsonObject.has("complain")){
            complain = mGson.fromJson(jsonObject.get("complain"),AccompanyRefundInfo.class);
            // Gson returns null for a JSON null element, hence the null check before reading the
            // uid.
            if(null != complain && TextUtils.isEmpty(complain.getUid())) complain = null;
        }

        if(jsonObject.has("reply")){
            reply = mGson.fromJson(jsonObject.get("reply"),AccompanyRefundInfo.class);
            if(null != reply && TextUtils.isEmpty(reply.getUid())) reply = null;
        }

        // result must be a JSON object when present, or getAsJsonObject throws
        // IllegalStateException; it is looked up again for each of the four fields.
        if (jsonObject.has("result")) {
            dealTip = GsonUtil.optString(jsonObject.get("result").getAsJsonObject(),"dealTip");
            date = GsonUtil.optString(jsonObject.get("result").getAsJsonObject(),"date");
            content = GsonUtil.optString(jsonObject.get("result").getAsJsonObject(),"content");
            status = GsonUtil.optInt(jsonObject.get("result").getAsJsonObject(),"status");
        }
    }
}
