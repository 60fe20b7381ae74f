/*
 * Builds a fresh LotteryDrawConfig on every parse from the draw settings in the response. It turns
 * "1" switches into booleans and numeric strings into ints. It also stamps the config with the
 * local clock at parse time, alongside the server's remaining time.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.entity.LotteryDrawConfig;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

/**
 * 幸运抽奖config
 *
 */

public class LotteryDrawConfigObeserver extends SDKBaseObserver {
    private LotteryDrawConfig lotteryDrawConfig;

    public LotteryDrawConfig getLotteryDrawConfig() {
        return lotteryDrawConfig;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        lotteryDrawConfig = new LotteryDrawConfig();
        // Only the exact string "1" turns the entry on; any other value, such as "0", turns it
        // off. The same rule applies to "msg_switch" below.
        lotteryDrawConfig.setShowAnchorEntry(GsonUtil.optString(jsonObject, "draw_switch").equals("1"));
        lotteryDrawConfig.setAnchorIcon(GsonUtil.optString(jsonObject, "anchor_icon"));
        // "0" is passed as the fallback; a non-numeric "delay_time" string makes Integer.parseInt
        // throw NumberFormatException.
        lotteryDrawConfig.setDelayTime(Integer.parseInt(GsonUtil.optString(jsonObject, "delay_time", "0")));
        lotteryDrawConfig.setHasDoingDraw(GsonUtil.optBoolean(jsonObject, "draw_anchor_show"));
        lotteryDrawConfig.setDrawId(GsonUtil.optString(jsonObject, "draw_id"));
        // "-1" is passed as the fallback status; the string is parsed the same way as the delay.
        lotteryDrawConfig.setDrawStatus(Integer.parseInt(GsonUtil.optString(jsonObject, "draw_status", "-1")));
        lotteryDrawConfig.setRemainTime(GsonUtil.optInt(jsonObject, "draw_balance_time"));
        lotteryDrawConfig.setShowLotteryMsg(GsonUtil.optString(jsonObject, "msg_switch").equals("1"));
        // Records when this config was built, so the remaining time above can be related to the
        // moment it was received.
        lotteryDrawConfig.setAttachConfigTimeMill(System.currentTimeMillis());
    }

}
