package com.m4399.renvania.dataprovider.game;

import com.m4399.renvania.dataprovider.hotrecommend.GameListAllDataProvider;
import com.m4399.renvania.entity.Game;

import java.util.List;

/**
 * The game list of a class ("game-total.html") under the names the class page uses;
 * GameListAllDataProvider parses it.
 */
public class GameTotalDataProvider extends GameListAllDataProvider {

    public List<Game> getData() {
        return getmArrayEntity();
    }
}
