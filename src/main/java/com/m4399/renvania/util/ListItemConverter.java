package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.renvania.entity.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribed games with the user's last visit of each, as the update request sends them.
 */
public class ListItemConverter {

    public static String getRelateTime(Context context, List<Game> games) {
        return GameUpdateUtil.buildGameTimeJson(context, new ArrayList<>(games));
    }
}
