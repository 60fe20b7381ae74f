/*
 * Shows a three-column grid of games of one type, fetched from "game-total.html" with the type and
 * new=1. The type comes from the constructor argument, is read back from the arguments in
 * initIntentData, and drives the adapter, every request and the click stats. A click opens the
 * original column page for a type 1 game, or the game page otherwise, then logs the game name and
 * its 1-based position.
 */
package com.m4399.renvania.controllers.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.adapter.GameClassAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.hotrecommend.OriginalColumnActivity;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.game.GameTotalDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.EventStats;

import java.util.HashMap;

/**
 * 游戏合集列表页（手游、网游、综合合集）
 *
 */

@SuppressLint("ValidFragment")
public class GameClassListFragment extends BasePullToRefreshRecyclerFragment implements NetworkStateListener {
    private static final String TAG = "GameClassListFragment";
    private GameClassAdapter adapter;
    /**
     * Kept in the arguments too, so a fragment the system recreates with the no-argument
     * constructor reads it back in initIntentData.
     */
    private int gameType;
    private GameTotalDataProvider dataProvider;
    /**
     * Stays true until the first data is shown; while it is true, any network change other than
     * NONE triggers a reload.
     */
    private boolean autoRefresh = true;

    @Override
    protected BaseDataProvider createDataProvider() {
        return createProvider();
    }

    /**
     * Used when the system recreates the fragment; the type then comes only from the arguments.
     */
    public GameClassListFragment() {
    }

    public GameClassListFragment(int type) {
        gameType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        if (getArguments() != null) {
            // Keeps the constructor value when the arguments lack the key.
            gameType = getArguments().getInt("type", gameType);
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        if (adapter == null) {
            // Created once with the type known at that moment; a later change to gameType does not
            // reach it.
            adapter = new GameClassAdapter(getActivity(), gameType);
        }
        return adapter;
    }

    @Override
    protected void onLastPageReached() {
        // An empty response leaves autoRefresh on, so a later network change retries the load.
        if (dataProvider.hasData()) {
            autoRefresh = false;
            adapter.setData(dataProvider.getData());
        }
    }

    protected GameTotalDataProvider createProvider() {
        dataProvider = new GameTotalDataProvider();
        return dataProvider;
    }


    @Override
    protected void lazyLoad() {
        // Sends the same parameters as addRequestParams, always for page 0.
        RequestParams request = new RequestParams();
        request.put("type", gameType);
        request.put("new", 1);
        dataProvider.request("game-total.html", 0, request);
    }

    @Override
    protected void handleRefresh() {
        // A refresh after the fragment is detached is ignored.
        if (getActivity() == null) {
            return;
        }
        lazyLoad();
    }


    @Override
    protected void addRequestParams(RequestParams params) {
        params.put("type", gameType);
        params.put("new", 1);
        dataProvider.request("game-total.html", 0, params);
    }


    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Ignores loss of network, and any change once data has been shown.
        if (state == NetworkState.NONE || !autoRefresh) return;
        handleRefresh();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 3);
    }

    @Override
    public void onItemClick(View v, int position) {
        // A position beyond the loaded list opens nothing and logs nothing.
        if (position < dataProvider.getData().size()) {
            Game game = (Game) dataProvider.getData().get(position);
            if (game.getType() == 1) {
                OriginalColumnActivity.start(getActivity());
            } else {
                GameTabActivity.enterActivity(getActivity(), game.getId());
            }
            HashMap<String, String> map = new HashMap<>();
            String type = "";
            // Picks the stats event name by list type; any other type leaves the name empty.
            switch (gameType) {
                case 1:
                    type = "gameclass_mobile_game_click";
                    break;
                case 2:
                    type = "gameclass_pc_game_click";
                    break;
                case 3:
                    type = "gameclass_other_game_click";
                    break;
                default:
                    break;
            }
            map.put("游戏", game.getGameName());
            // Logged 1-based: the first item, position 0, is reported as "1".
            map.put("位置", "" + (position + 1));
            EventStats.onEvent(type, map);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return super.createItemDecoration();
    }


    @Override
    protected int getRefreshMode() {
        return 2;
    }
}
