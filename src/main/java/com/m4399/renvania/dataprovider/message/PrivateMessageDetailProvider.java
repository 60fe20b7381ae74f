/*
 * Reads one private message's id and content from a response for getMsgId and getContent. hasData
 * always returns false, so those two getters are the only result.
 */
package com.m4399.renvania.dataprovider.message;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageDetailProvider extends NetworkDataProvider {

    public static final String PRIVATE_MSG_PREFIX = "#4399yp*private_msg#";
    private long msgId;
    private String content;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        // getLong and getString throw if their key is missing. If only content is missing, msgId
        // has already been updated while content keeps its previous value.
        msgId = result.getLong("msg_id");
        content = result.getString("content");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getContent() {

        return content;
    }
}
