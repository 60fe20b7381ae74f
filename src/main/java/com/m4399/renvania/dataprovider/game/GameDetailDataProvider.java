package com.m4399.renvania.dataprovider.game;

import com.m4399.renvania.dataprovider.home.GameDetailProvider;

/**
 * A game's detail ("game-detail.html") under the name the game tab page uses; GameDetailProvider
 * parses it.
 */
public class GameDetailDataProvider extends GameDetailProvider {
}
