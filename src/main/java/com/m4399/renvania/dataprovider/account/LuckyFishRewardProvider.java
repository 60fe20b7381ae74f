/*
 * Reads a red packet count and a list of reward entries, tagging each entry with type 291. When
 * the list exceeds six entries, one extra entry of type 292 is appended for a view-more item. The
 * list and the hasMore3 flag are never reset here, so a second parse appends to the first.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.LuckyFishReward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyFishRewardProvider extends NetworkDataProvider {

    /**
     * Starts at -1 so hasData is false before any parse; after a parse, a missing hb_num reads as
     * 0, which also keeps hasData false.
     */
    private int hbNum = -1;
    private List<LuckyFishReward> rewards = new ArrayList<>();
    private boolean hasMore3;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        hbNum = jsonObject.optInt("hb_num");
        JSONArray rewardArray = jsonObject.optJSONArray("data");
        if (rewardArray != null && rewardArray.length() > 0) {
            for (int i = 0; i < rewardArray.length(); i++) {
                JSONObject rewardJson = rewardArray.optJSONObject(i);
                // Elements that are not objects are skipped.
                if (rewardJson != null) {
                    LuckyFishReward reward = new LuckyFishReward();
                    reward.setUid(rewardJson.optString("uid"));
                    reward.setHb(rewardJson.optInt("hb"));
                    reward.setHeadImage(rewardJson.optString("authorImg"));
                    reward.setNick(rewardJson.optString("author"));
                    reward.setType(291);
                    rewards.add(reward);
                }
            }
            // 超过6条时追加一个“查看更多”条目
            if (rewards.size() > 6) {
                hasMore3 = true;
                LuckyFishReward lastItem = new LuckyFishReward();
                lastItem.setType(292);
                rewards.add(lastItem);
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True only for a positive hb_num; the reward list plays no part.
        return hbNum > 0;
    }

    public int getHbNum() {
        return hbNum;
    }

    public List<LuckyFishReward> getRewards() {
        return rewards;
    }


    /**
     * 是否展示查看更多按钮
     *
     */
    public boolean getHasMore() {
        return hasMore3;
    }
}
