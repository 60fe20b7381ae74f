package com.m4399.renvania.adapter;

import android.content.Context;

/**
 * Grid of the union's games; the cells are GameListAdapter's.
 */
public class GameUnionAdapter extends GameListAdapter {

    public GameUnionAdapter(Context context) {
        super(context);
    }
}
