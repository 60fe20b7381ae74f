package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.adapters.HotLiveAdapter;

/**
 * The row of wonderful live rooms; the cards are HotLiveAdapter's.
 */
public class WonderfulLiveAdapter extends HotLiveAdapter {

    public WonderfulLiveAdapter(Context context) {
        super(context);
    }
}
