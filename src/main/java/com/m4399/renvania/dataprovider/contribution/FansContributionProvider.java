/*
 * Parses one page of an anchor's fan ranking into ListDataProvider's shared list. The list is
 * cleared first when the answer is for a first page, so each later page adds to the end.
 */
package com.m4399.renvania.dataprovider.contribution;

import com.m4399.renvania.dataprovider.ListDataProvider;
import com.m4399.renvania.entity.FansContributionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fans' contribution ranking of an anchor ("tvReward-uk.html").
 */
public class FansContributionProvider extends ListDataProvider<FansContributionItem> {

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        clearIfFirstPage();
        JSONArray data = jsonObject.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object != null) {
                FansContributionItem item = new FansContributionItem();
                item.setUid(object.optString("uid"));
                item.setUserNick(object.optString("nick"));
                item.setUserImg(object.optString("avatar"));
                item.setLevel(object.optInt("level"));
                item.setHebi(object.optInt("hebi"));
                // Only 1 marks a VIP.
                item.setAuthorVIP(object.optInt("vip") == 1);
                // Without a "rank" key, the item's position is used: with 20 items already loaded
                // from earlier pages, the next item gets rank 21.
                item.setRank(object.optInt("rank", list.size() + 1));
                list.add(item);
            }
        }
    }
}
