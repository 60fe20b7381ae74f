package com.m4399.renvania.dataprovider.home;

import com.m4399.renvania.dataprovider.hotrecommend.OriginalColumnProvider;
import com.m4399.renvania.entity.Game;

import java.util.List;

/**
 * The original columns ("game-total.html") under the names the column page uses;
 * OriginalColumnProvider parses them.
 */
public class OriginalColumnDataProvider extends OriginalColumnProvider {

    public List<Game> getList() {
        return getmColumn();
    }
}
