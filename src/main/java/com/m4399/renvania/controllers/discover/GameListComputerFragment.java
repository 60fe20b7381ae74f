/*
 * Shows a grid of labels above a grid of games, each filled by its own data provider. initViews
 * binds the adapters and click handlers. initData creates both providers with callbacks, so it
 * must run before lazyLoad or requestNextPage. lazyLoad asks for the first page of both.
 * requestNextPage asks for later game pages using the provider's start key. Two needs-refresh
 * flags decide whether a load shows the loading view, and whether a returning network triggers a
 * reload.
 */
package com.m4399.renvania.controllers.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.GameListAdapter;
import com.m4399.renvania.adapter.LabelListAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshScrollViewFragment;
import com.m4399.renvania.controllers.game.GameActivity;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.DataCallback;
import com.m4399.renvania.dataprovider.label.LabelDataProvider;
import com.m4399.renvania.dataprovider.game.GameListDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.EventStatistics;
import com.m4399.renvania.widget.GridViewEx;

import org.json.JSONObject;

/**
 * Pc游戏列表
 *
 */

public class GameListComputerFragment extends
        BasePullToRefreshScrollViewFragment implements NetworkStateListener {


    /**
     * 标签列表
     */
    private GridView labelGridView;
    /**
     * 标签的数据适配器
     */
    private LabelListAdapter labelAdapter;
    /**
     * 游戏列表
     */
    private GridViewEx gameGridView = null;
    /**
     * 游戏列表的数据适配器
     */
    private GameListAdapter gameAdapter = null;

    /**
     * 标签的数据提供者
     */
    private LabelDataProvider labelProvider;
    /**
     * 游戏列表的数据提供者
     */
    private GameListDataProvider gameListProvider = null;

    /**
     * 标签是否需要刷新
     */
    private boolean labelNeedsRefresh = true;
    /**
     * 游戏列表是否需要刷新
     */
    private boolean gameNeedsRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_gamelist_computer, container, false);
    }

    @Override
    protected void initViews() {
        // Both grids are looked up by id in the fragment's own view, not taken from
        // refreshableView.
        labelGridView = (GridView) getView().findViewById(R.id.gv_label);
        labelAdapter = new LabelListAdapter();
        labelGridView.setAdapter(labelAdapter);
        labelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's data, which is what the grid shows.
                Label label = (Label) labelAdapter.getItem(position);
                // Opens the label screen with the clicked label's id and type.
                LabelActivity.startWithTypeAndId(getActivity(), label.getId(), label.getType());
            }
        });

        gameGridView = (GridViewEx) getView().findViewById(R.id.gv_game);
        gameGridView.setVerticalScrollBarEnabled(true);
        gameAdapter = new GameListAdapter(getActivity());
        gameGridView.setAdapter(gameAdapter);
        gameGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click is logged before the game screen opens.
                EventStatistics.onEvent("gamelist_all_pc_videos_click");
                Game game = (Game) gameAdapter.getItem(position);
                GameActivity.startWithGame(getActivity(), game.getId(), game.getGameName());
            }
        });
    }

    @Override
    protected void initData() {
        labelProvider = new LabelDataProvider();
        labelProvider.setDataCallback(new DataCallback() {
            @Override
            public void onBefore() {
                // The loading view appears only while labels still need loading. Reloads after a
                // success leave the content visible.
                if (labelNeedsRefresh)
                    showLoading();
            }

            @Override
            public void onSuccess() {
                // When the provider has no data, the adapter keeps what it showed before.
                if (labelProvider.hasData())
                    labelAdapter.setData(labelProvider.getDataList());

                // Clearing the flag stops later loads from showing the loading view.
                // onRefreshFinished then ends the pull state.
                labelNeedsRefresh = false;
                hideLoading();
                onRefreshFinished();
            }

            @Override
            public void onFailure(Throwable t, String errorInfo, ApiResponse response,
                          JSONObject errorResponse) {
                // Only failures without a response mark the labels for another try, which
                // onNetworkStateChanged acts on. Failures with a response leave the flag as it
                // was.
                if (!response.hasResponse()) {
                    labelNeedsRefresh = true;
                    showNetworkAnomaly();
                }
                onRefreshFinished();
            }
        });

        gameListProvider = new GameListDataProvider();
        gameListProvider.setDataCallback(new DataCallback() {
            @Override
            public void onBefore() {
                // Only while the game list still needs loading: shows the loading view and scrolls
                // the game grid toward position 1.
                if (gameNeedsRefresh) {
                    showLoading();
                    gameGridView.smoothScrollToPosition(1);
                }
            }

            @Override
            public void onSuccess() {
                if (gameListProvider.hasData()) {
                    gameAdapter.setData(gameListProvider.getDataList());
                    gameAdapter.notifyDataSetChanged();
                }
                // A provider with no more pages turns the not-more-content state on, for example
                // after the last page; while more pages remain it stays off.
                setNotMoreContentShown(!gameListProvider.hasMore());
                hideLoading();
                onRefreshFinished();
                gameNeedsRefresh = false;
            }

            @Override
            public void onFailure(Throwable t, String errorInfo, ApiResponse response,
                          JSONObject errorResponse) {
                // Same rule as the label callback: only a failure without a response marks the
                // list for another try.
                if (!response.hasResponse()) {
                    showNetworkAnomaly();
                    gameNeedsRefresh = true;
                }
                onRefreshFinished();
            }
        });
    }

    /**
     * 请求下一页游戏列表
     *
     * @return 是否发起了请求
     */
    @Override
    protected boolean requestNextPage(PullToRefreshBase<?> refreshBase, boolean up) {
        // Stays false unless a request is actually sent.
        boolean continueRequest = false;

        // The event is logged on every call, including when there are no more pages.
        EventStatistics.onEvent("gamelist_all_list_load");

        if (gameListProvider.hasMore()) {
            RequestParams params = new RequestParams();
            // lazyLoad sends the same type. Only paging requests add startKey.
            params.put("type", "2");

            // startKey tells the provider where the next page begins. The first-page request in
            // lazyLoad sends no startKey.
            params.put("startKey", gameListProvider.getStartKey());
            gameListProvider.request("game-total.html", 0, params);
            continueRequest = true;
        } else {
            // With no more pages the refresh is ended here. The false return lets the caller show
            // the not-more-content layout.
            onRefreshFinished();
        }

        return continueRequest;
    }

    @Override
    protected void lazyLoad() {
        // Labels are requested with no parameters.
        labelProvider.request("home-find.html", 0, null);
        RequestParams params = new RequestParams();
        params.put("type", "2");
        gameListProvider.request("game-total.html", 0, params);
    }

    @Override
    protected void handleRefresh() {
        // A pull-down reloads both grids. After the first success both flags are false, so no
        // loading view covers the content.
        lazyLoad();
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    public void onNetworkStateChanged(NetworkState newState) {
        // Reloads when any network returns and either grid still needs data. For example, if the
        // labels failed offline, both requests are sent again once the state is not NONE.
        if (newState != NetworkState.NONE && (gameNeedsRefresh || labelNeedsRefresh)) {
            handleRefresh();
        }
    }

}
