/*
 * Turns the server's game JSON into Game entities: parseGames walks an array and hands each object
 * to parseGame, which copies the fields into a new Game.
 */
package com.m4399.renvania.dataprovider;

import com.m4399.renvania.entity.Game;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game rows of the game and subscription lists.
 */
public class GameListParser {

    public static List<Game> parseGames(JSONArray data) {
        List<Game> games = new ArrayList<>();
        // A null array gives an empty list, and entries that are not objects are skipped, so the
        // result can be shorter than the array.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                games.add(parseGame(item));
            }
        }
        return games;
    }

    /**
     * Missing keys fall back to 0 through optInt and to an empty string through optString.
     */
    public static Game parseGame(JSONObject item) {
        Game game = new Game();
        game.setId(item.optInt("game_id"));
        game.setGameName(item.optString("game_name"));
        game.setIconURL(item.optString("game_logo"));
        game.setPictureURL(item.optString("game_face_image"));
        game.setVideoCount(item.optInt("video_sum"));
        game.setSubscriptionCount(item.optInt("rss_num"));
        game.setType(item.optInt("type"));
        return game;
    }
}
