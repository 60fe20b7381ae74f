/*
 * Parses a ranking array and numbers the entries by position, starting at 1, so each rank follows
 * the server's order. onFailure is overridden with an empty body, so no base handling runs and no
 * error message is stored.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.RankItem;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 榜单
 * </pre>
 */
public class ContributionRankObserver extends SDKBaseObserver {

    private Type rankType = new TypeToken<ArrayList<RankItem>>() {
    }.getType();


    private List<RankItem> ranks;

    public ContributionRankObserver() {
        ranks = new ArrayList<>();
    }

    public List<RankItem> getRanks() {
        return ranks;
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onFailure(int errorCode, String msg) {
    }

    @Override
    protected void parseResponseData(JsonArray jsonArray) throws JsonParseException {
        ranks = mGson.fromJson(jsonArray, rankType);
        // For example, the first element gets rank 1 and the third gets rank 3.
        int size = ranks.size();
        if (!ranks.isEmpty()){
            for (int i = 0; i < size; i++) {
                ranks.get(i).setRank(i+1);
            }
        }
    }
}
