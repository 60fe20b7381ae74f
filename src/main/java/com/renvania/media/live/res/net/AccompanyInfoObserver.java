/*
 * Turns an accompany-order response into one AccompanyInfo that callers read through
 * getAccompanyInfo after parsing. parseResponseData builds a fresh object on every call and fills
 * it from three places: the nested game_info object (the user's own game profile), the nested
 * anchor_info object (the anchor and their offer), and top-level keys for queue, button, tip and
 * order data. onSuccess does nothing, so the result can only be reached through the getter.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.live.player.entity.AccompanyInfo;

import java.util.ArrayList;
import java.util.List;

public class AccompanyInfoObserver extends SDKBaseObserver {

    /**
     * Null until the first parseResponseData call; each parse swaps in a new instance rather than
     * updating the old one.
     */
    private AccompanyInfo accompanyInfo;

    public AccompanyInfo getAccompanyInfo() {
        return accompanyInfo;
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        accompanyInfo = new AccompanyInfo();
        JsonObject gameInfo = jsonObject.getAsJsonObject("game_info");
        accompanyInfo.userGameNick = GsonUtil.optString(gameInfo, "game_nick");
        accompanyInfo.userGameArea = GsonUtil.optString(gameInfo, "server_name");
        accompanyInfo.userGameDan = GsonUtil.optString(gameInfo, "level");

        // server_name is read here and also under game_info, landing in anchorGameArea and
        // userGameArea respectively; desc likewise appears both here (anchorIntro) and at top
        // level (accompanyIntro).
        JsonObject anchorInfo = jsonObject.getAsJsonObject("anchor_info");
        accompanyInfo.anchorAvatar = GsonUtil.optString(anchorInfo, "anchor_img");
        accompanyInfo.anchorNick = GsonUtil.optString(anchorInfo, "anchor_nick");
        accompanyInfo.anchorGameId = GsonUtil.optString(anchorInfo, "game_id");
        accompanyInfo.anchorGameName = GsonUtil.optString(anchorInfo, "game_name");
        accompanyInfo.anchorGameLogo = GsonUtil.optString(anchorInfo, "game_logo");
        accompanyInfo.anchorGameArea = GsonUtil.optString(anchorInfo, "server_name");
        accompanyInfo.anchorIntro = GsonUtil.optString(anchorInfo, "desc");
        accompanyInfo.accompanyPrice = GsonUtil.optString(anchorInfo, "hb");
        accompanyInfo.accompanyUnit = GsonUtil.optString(anchorInfo, "unit_str");

        accompanyInfo.queueCount = GsonUtil.optInt(jsonObject, "queue_len");
        // A missing or non-array queue_avatars leaves this list empty, so queueUserImgs is never
        // null; each element must be a JSON primitive, since Gson's getAsString throws on objects,
        // arrays and JSON null.
        List<String> avatars = new ArrayList<>();
        if (jsonObject.has("queue_avatars") && jsonObject.get("queue_avatars").isJsonArray()) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("queue_avatars");
            for (int i = 0; i < jsonArray.size(); i++) {
                String avatarUrl = jsonArray.get(i).getAsString();
                avatars.add(avatarUrl);
            }
        }
        accompanyInfo.queueUserImgs = avatars;
        accompanyInfo.btnTitle = GsonUtil.optString(jsonObject, "btn_title");
        accompanyInfo.orderCancelTip = GsonUtil.optString(jsonObject, "cancel_tip");
        accompanyInfo.orderConfirmTip = GsonUtil.optString(jsonObject, "confirm_btn_tip");
        accompanyInfo.queueStatus = GsonUtil.optInt(jsonObject, "queue_status");
        accompanyInfo.userCurrentQueue = GsonUtil.optString(jsonObject, "your_rank");
        accompanyInfo.accompanyIntro = GsonUtil.optString(jsonObject, "desc");
        accompanyInfo.accompanyTip = GsonUtil.optString(jsonObject, "confirm_order_tip");
        accompanyInfo.roomId = GsonUtil.optString(jsonObject, "room_id");
        accompanyInfo.orderId = GsonUtil.optString(jsonObject, "order_id");
    }

    @Override
    protected void onSuccess() {
    }
}
