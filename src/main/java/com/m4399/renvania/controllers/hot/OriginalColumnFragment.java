/*
 * Shows a titled two-column grid of games from game-total.html with type 4. Initial load, refresh
 * and load-more all go to the same provider, URL and type, and each success replaces the adapter
 * contents with the provider's whole list. A network change to any state other than NONE triggers
 * a refresh. Leaving the page logs a page_out stat, and tapping an item logs its name before
 * opening that game's tab page.
 */
package com.m4399.renvania.controllers.hot;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.adapter.OriginalColumnAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.ItemSpaceDecoration;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.home.OriginalColumnDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.EventStats;

import java.util.HashMap;

/**
 * 原创栏目
 */
public class OriginalColumnFragment extends BasePullToRefreshRecyclerTitleFragment implements NetworkStateListener {

    private OriginalColumnDataProvider dataProvider;
    private OriginalColumnAdapter adapter;

    @Override
    protected int getLoadType() {
        return 2;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new OriginalColumnAdapter(getActivity());
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A new layout manager is returned on each call; nothing else here keeps a reference to
        // it.
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected void handleSuccess() {
        // Runs after load-more as well, so the adapter always mirrors the provider's full list
        // rather than appending.
        adapter.setData(dataProvider.getList());
    }

    @Override
    public String getTitleText() {
        return "Acme原创栏目";
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        dataProvider = new OriginalColumnDataProvider();
        return dataProvider;
    }

    /**
     * 请求数据
     */
    @Override
    protected void loadData() {
        RequestParams requestParams = new RequestParams();
        // Same type value as loadMore, so every page comes from one query.
        requestParams.put("type", 4);
        dataProvider.loadData("game-total.html", 0, requestParams);
    }

    @Override
    protected void loadMore(RequestParams requestParams) {
        // Adds the type to whatever params the caller passes in, rather than building new ones as
        // loadData does.
        requestParams.put("type", 4);
        dataProvider.loadData("game-total.html", 0, requestParams);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new ItemSpaceDecoration(10f, 10f, true);
    }

    @Override
    protected void refreshData() {
        loadData();
    }


    @Override
    public void onNetworkChanged(NetworkState networkState) {
        // Any state other than NONE reloads, including a switch between connected network types.
        if (networkState != NetworkState.NONE) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        // The stat is sent before the base teardown runs.
        HashMap<String, String> map = new HashMap<>();
        map.put("页面", "原创视频页面");
        EventStats.onEvent("page_out", map);
        super.onDestroy();
    }


    @Override
    public void onItemClick(View view, int position) {
        // The game is looked up in the provider's list by adapter position; this matches because
        // handleSuccess hands the adapter that same list.
        Game game = (Game) dataProvider.getList().get(position);
        HashMap<String, String> map = new HashMap<>();
        map.put("column", game.getGameName());
        EventStats.onEvent("originalcolumn_column_click", map);
        GameTabActivity.enterActivity(getActivity(), game.getId());
    }
}
