/*
 * Loads one batch of guild chat messages through requestMessages and replaces the held list with
 * that batch on every parse. Each message fills itself from its own JSON object, and hasData
 * reports whether the batch had any.
 */
package com.m4399.renvania.dataprovider.guild;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GuildChatMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuildChatMsgListProvider extends NetworkDataProvider {

    private List<GuildChatMsg> messages = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        // Clearing first means the list holds only the latest batch.
        messages.clear();

        // getJSONArray throws when "result" is missing, and because the clear above has already
        // run, the list is then left empty.
        JSONArray resultList = result.getJSONArray("result");
        for(int i = 0; i < resultList.length(); i++) {
            JSONObject messageObj = resultList.getJSONObject(i);
            GuildChatMsg message = new GuildChatMsg();
            message.parseJSONObject(messageObj);
            // Inserting at index 0 reverses the server order, so items A, B, C end up as C, B, A.
            messages.add(0, message);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !messages.isEmpty();
    }

    public List<GuildChatMsg> getMessages() {
        return messages;
    }

    public void requestMessages(RequestParams params) {
        super.request("groupMsg-list.html", 1, params);
    }
}
