/*
 * Asks the server whether anything new has appeared since the stored exit time and, on a positive
 * answer, broadcasts a "showSubscriptionRemind" event over the default EventBus. It also reads
 * per-game timestamps from a SharedPreferences file named by UserUtil.getPrefsName(), keyed by the
 * game id as a string. buildGameTimeJson uses getGameTime to turn a game list into JSON array
 * text. The request is asynchronous, so checkSubscriptionRemind returns before any event is
 * posted.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.login.VersionUpdateProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 游戏更新工具类
 */
public class GameUpdateUtil {
    /**
     * 检测是否需要显示游戏上新提示
     */
    public static void checkSubscriptionRemind() {
        final VersionUpdateProvider provider = new VersionUpdateProvider();
        // Failures stay silent: no error toast is shown, and onError below does nothing.
        provider.setShowErrorToast(false);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                int code = provider.getCode();
                // The event is posted only when the response code is 100 and the update flag is 1;
                // any other pair does nothing.
                if (code == 100) {
                    int update = provider.getUpdate();
                    if (update == 1) {
                        EventBus.getDefault().post(
                                new EventMessage("showSubscriptionRemind"));
                    }
                }
            }

            @Override
            public void onError(Throwable error, String strResult, ResponseStatus status,
                                JSONObject extras) {
            }

        });

        long outTime = SharedPreferencesUtil.getOutTime();
        RequestParams params = new RequestParams();
        // Sent divided by 1000 with integer division, so a stored 12345 goes out as 12.
        params.put("lastTime", outTime / 1000);
        provider.request("rss-isUpdate.html", 0, params);
    }

    /**
     * 获取游戏对应保存的时间
     *
     */
    public static long getGameTime(Context context, int gameId) {
        // Stays 0 for a null context or for a game with no saved time, so callers can't tell
        // either case from a stored 0; hasGameTime answers that.
        long gameTime = 0;
        if (context != null) {
            String md5_uid = UserUtil.getPrefsName();
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences(md5_uid, context.MODE_PRIVATE);
            gameTime = sharedPreferences.getLong(gameId + "", 0);
        }
        return gameTime;
    }

    /**
     * 通过游戏信息构建游戏更新json
     *
     */
    public static String buildGameTimeJson(Context context, ArrayList<Game> games) {
        StringBuilder time = new StringBuilder();
        for (int i = 0; i < games.size(); i++) {
            int id = games.get(i).getId();
            long gameTime = GameUpdateUtil.getGameTime(context, id);
            // The first element starts the builder and later ones are prefixed with a comma; for
            // ids 5 (unsaved) and 7 (saved 300) the result is
            // [{"game_id":5,"time":0},{"game_id":7,"time":300}], and an empty list gives [].
            if (i == 0) {
                time = new StringBuilder("{\"game_id\":" + id + "," + "\"time\":" + gameTime + "}");
            } else {
                time.append(",{\"game_id\":");
                time.append(id);
                time.append(",\"time\":");
                time.append(gameTime);
                time.append("}");
            }
        }
        return "[" + time + "]";
    }


    /**
     * False for a null context; otherwise true when the per-user file has any entry under the id's
     * string key, even one holding 0.
     */
    public static boolean hasGameTime(Context context, int gameId) {
        boolean hasGameTime = false;
        if (context != null) {
            String md5_uid = UserUtil.getPrefsName();
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences(md5_uid, context.MODE_PRIVATE);
            hasGameTime = sharedPreferences.contains(gameId + "");
        }
        return hasGameTime;
    }




}
