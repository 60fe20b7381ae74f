/*
 * Parses a rank response into a count and a list of AssembleRankItem entries, both read back
 * through getters after parsing.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.live.player.entity.AssembleRankItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AssembleRankObserver extends SDKBaseObserver {

    private ArrayList<AssembleRankItem> rankList;
    private Type rankListType = new TypeToken<ArrayList<AssembleRankItem>>() {}.getType();
    private int count;

    public ArrayList<AssembleRankItem> getRankList() {
        return rankList;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // count comes from its own key and is not derived from the list size; an absent list
        // leaves rankList null, because Gson returns null for a null element.
        count = GsonUtil.optInt(jsonObject, "count", 0);
        rankList = mGson.fromJson(jsonObject.get("list"), rankListType);
    }

    @Override
    protected void onSuccess() {
    }

}
