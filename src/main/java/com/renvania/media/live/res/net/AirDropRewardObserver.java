/*
 * Maps an air-drop reward response onto AirDropReward with Gson, then rewrites its gift name into
 * ready-to-show text, so after parsing getGiftName holds the formatted line rather than the raw
 * name.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.live.player.entity.AirDropReward;

import java.lang.reflect.Type;

public class AirDropRewardObserver extends SDKBaseObserver {

    private AirDropReward reward;
    private Type rewardType = new TypeToken<AirDropReward>() {}.getType();

    // Shortens long gift names, then replaces the name with the display text "获得 <name> x<num>"
    private void formatGiftName() {
        // Names over six characters keep their first five plus an ellipsis: "ABCDEFGH" with num 3
        // becomes "获得 ABCDE... x3"; a six-character name stays whole.
        if (reward.getGiftName().length() > 6) {
            reward.setGiftName(reward.getGiftName().substring(0, 5) + "...");
        }
        String giftText = "获得 " + reward.getGiftName() + " x" + reward.getGiftNum();
        reward.setGiftName(giftText);
    }

    public AirDropReward getReward() {
        return reward;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        reward = new AirDropReward();
        reward = mGson.fromJson(jsonObject, rewardType);
        formatGiftName();
    }
}
