/*
 * Turns the JSON text of each hot page module into typed lists. Carousels, videos and game entries
 * are handed to JsonDataParser, and game recommendations to GameListParser. Blocks, activities and
 * matches go through Gson by way of fromJson and a type token. The live module yields one mixed
 * list of live rooms and activity recommendations. fromJson, parseGameRecs and parseLiveWithRecs
 * catch parse failures and return an empty list, or in parseLiveWithRecs the items read before the
 * failure.
 */
package com.m4399.renvania.controllers.hot;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.m4399.renvania.dataprovider.GameListParser;
import com.m4399.renvania.entity.DisplayItem;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.JsonDataParser;
import com.renvania.media.im.entity.LiveInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "data" text of a hot page module into the rows its module view shows. Malformed data
 * gives an empty list.
 */
public class HotPageParser {

    public static List<HotPageInfo.Carousel> parseCarousels(String data) {
        return JsonDataParser.parseCarousels(data);
    }

    public static List<DisplayItem> toDisplayItems(List<HotPageInfo.Carousel> carousels) {
        return JsonDataParser.carouselsToDisplayItems(carousels);
    }

    public static List<Video> parseVideos(String data) {
        return JsonDataParser.parseVideos(data);
    }

    public static List<HotPageInfo.Game> parseGameEnters(String data) {
        return JsonDataParser.parseGames(data);
    }

    public static List<HotPageInfo.Block> parseBlocks(String data) {
        // The empty anonymous TypeToken subclass keeps the generic element type at runtime, so
        // Gson builds HotPageInfo.Block objects rather than untyped maps.
        return fromJson(data, new TypeToken<ArrayList<HotPageInfo.Block>>() {
        }.getType());
    }

    public static List<HotPageInfo.Activity> parseActivities(String data) {
        return fromJson(data, new TypeToken<ArrayList<HotPageInfo.Activity>>() {
        }.getType());
    }

    public static List<HotPageInfo.Match> parseMatches(String data) {
        return fromJson(data, new TypeToken<ArrayList<HotPageInfo.Match>>() {
        }.getType());
    }

    public static List<Game> parseGameRecs(String data) {
        try {
            // Text that is not a JSON array raises JSONException, and the module then gets an
            // empty list.
            return GameListParser.parseGames(new JSONArray(data));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Live rooms and activity recommendations (entries with an "act_id") in their order; every room
     * carries the module's line position.
     */
    public static List<Object> parseLiveWithRecs(String data, int linePosition) {
        List<Object> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The presence of an "act_id" key alone decides the type. Any other object,
                // whatever its keys, is read as a LiveInfo and tagged with linePosition.
                if (item.has("act_id")) {
                    list.add(gson.fromJson(item.toString(), HotPageInfo.ActiveRec.class));
                } else {
                    LiveInfo liveInfo = gson.fromJson(item.toString(), LiveInfo.class);
                    liveInfo.setLinePosition(linePosition);
                    list.add(liveInfo);
                }
            }
        } catch (Exception e) {
            // One malformed entry ends the loop, but the entries already added stay in the
            // returned list. For example, a bad third entry returns the first two.
            e.printStackTrace();
        }
        return list;
    }

    private static <T> List<T> fromJson(String data, Type type) {
        try {
            List<T> list = new Gson().fromJson(data, type);
            // Gson returns null for empty text or a literal null, so that case also falls through
            // to the empty list.
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
