package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.adapters.HotLiveAdapter;
import com.m4399.renvania.manager.LoginManager;

/**
 * Live rooms of the live page; the cards are HotLiveAdapter's.
 */
public class LiveListAdapter extends HotLiveAdapter {

    public LiveListAdapter(Context context, LoginManager loginManager) {
        super(context);
    }
}
