package com.m4399.renvania.adapter;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.HotLiveAdapter;

/**
 * Two-column live rooms of a game page; the cards are HotLiveAdapter's.
 */
public class LiveGridAdapter extends HotLiveAdapter {

    public LiveGridAdapter(boolean showGameName) {
        super(RenvaNiaApplication.getContext());
        setShowGameName(showGameName);
    }
}
