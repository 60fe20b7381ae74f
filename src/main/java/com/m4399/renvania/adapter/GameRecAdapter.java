package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.adapters.HotGameAdapter2;

/**
 * Recommended games of the hot page; the cells are HotGameAdapter2's.
 */
public class GameRecAdapter extends HotGameAdapter2 {

    public GameRecAdapter(Context context) {
    }
}
