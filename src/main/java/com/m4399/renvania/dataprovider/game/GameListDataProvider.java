package com.m4399.renvania.dataprovider.game;

import com.m4399.renvania.dataprovider.hotrecommend.GameListAllDataProvider;
import com.m4399.renvania.entity.Game;

import java.util.List;

/**
 * A paged game list ("game-total.html", "game-topRec.html") under the names the game pages use;
 * GameListAllDataProvider parses it.
 */
public class GameListDataProvider extends GameListAllDataProvider {

    public List<Game> getDataList() {
        return getmArrayEntity();
    }

    public List<Game> getGameList() {
        return getmArrayEntity();
    }
}
