package com.m4399.renvania.util;

import android.content.Context;

/**
 * The user's per-game times (subscribed, last visited) that GameUpdateUtil compares with updates.
 */
public class SubscribeUtil {

    public static void saveVisitTime(Context context, int gameId, long time) {
        UserUtil.setSubscribeTime(context, gameId, time);
    }

    public static void saveSubscribeTime(Context context, int gameId, long time) {
        UserUtil.setSubscribeTime(context, gameId, time);
    }

    public static void addSubscription(Context context, int gameId, long time) {
        UserUtil.setSubscribeTime(context, gameId, time);
    }
}
