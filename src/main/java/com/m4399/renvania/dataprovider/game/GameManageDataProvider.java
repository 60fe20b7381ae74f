package com.m4399.renvania.dataprovider.game;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.home.HomeGamesProvider;
import com.m4399.renvania.entity.Game;

import java.util.List;

/**
 * The user's games and the suggested game tabs ("game-myManage.html"), and saving the user's games
 * ("game-saveMyGame.html"), under the names the game management pages use; HomeGamesProvider
 * parses them.
 */
public class GameManageDataProvider extends HomeGamesProvider {

    public List<Integer> getMyGameIdList() {
        return getGameIds();
    }

    public List<Game> getMyGames() {
        return getGames();
    }

    public void sendRequest(String url, int mode, RequestParams params) {
        request(url, mode, params);
    }
}
