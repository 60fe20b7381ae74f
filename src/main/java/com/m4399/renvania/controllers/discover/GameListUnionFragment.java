/*
 * Shows a single game grid, backed by GameUnionAdapter, taken from the base class's refreshable
 * view and filled by one data provider. initViews relies on initListeners having set
 * refreshableView. initData creates the provider and its callback, so it must run before loadData
 * or requestNextPage. loadData asks for the first page, and requestNextPage asks for later pages
 * with the provider's start key. needsRefresh decides whether the loading and error views appear,
 * and whether a returning network reloads the list.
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
import com.m4399.renvania.adapter.GameUnionAdapter;
import com.m4399.renvania.controllers.BaseDelayRefreshFragment;
import com.m4399.renvania.controllers.game.GameActivity;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.DataCallback;
import com.m4399.renvania.dataprovider.game.GameListDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.EventStatistics;

import org.json.JSONObject;

/**
 * 游戏列表
 *
 */
public class GameListUnionFragment extends BaseDelayRefreshFragment implements NetworkStateListener {


    /**
     * 游戏列表
     */
    private GridView gameGridView = null;
    /**
     * 游戏列表的数据适配器
     */
    private GameUnionAdapter gameAdapter = null;
    /**
     * 游戏列表的数据提供者
     */
    private GameListDataProvider gameListProvider = null;

    private String TAG = "GameListUnionFragment";

    /**
     * 标记是否需要刷新
     */
    private boolean needsRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_gamelist_union, container, false);
    }

    @Override
    protected void initViews() {
        // refreshableView comes from the base initListeners. The layout's refresh view must hold a
        // GridView.
        gameGridView = (GridView) refreshableView;
        gameGridView.setVerticalScrollBarEnabled(true);
        gameAdapter = new GameUnionAdapter(getActivity());
        // The adapter is attached before any request, so onSuccess can fill it.
        gameGridView.setAdapter(gameAdapter);

        gameGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click is logged before the game screen opens.
                EventStatistics.onEvent("gamelist_all_synthetical_videos_click");
                Game game = (Game) gameAdapter.getItem(position);
                GameActivity.startWithGame(getActivity(), game.getId(), game.getGameName());
            }
        });
    }

    @Override
    protected void initData() {
        gameListProvider = new GameListDataProvider();
        gameListProvider.setDataCallback(new DataCallback() {
            @Override
            public void onBefore() {
                // Only before the first successful load: shows the loading view and scrolls the
                // grid toward position 1.
                if (needsRefresh) {
                    showLoading();
                    gameGridView.smoothScrollToPosition(1);
                }
            }

            @Override
            public void onSuccess() {
                // When the provider has no data, the adapter keeps its current items.
                if (gameListProvider.hasData()) {
                    gameAdapter.setData(gameListProvider.getDataList());
                    gameAdapter.notifyDataSetChanged();
                }
                // No further pages turns the not-more-content state on. While pages remain, it is
                // turned off.
                setNotMoreContentShown(!gameListProvider.hasMore());
                hideLoading();
                onRefreshFinished();
                // Cleared after finishing, so later loads skip the loading view.
                needsRefresh = false;
            }

            @Override
            public void onFailure(Throwable t, String errorInfo, ApiResponse response,
                          JSONObject errorResponse) {
                // The error view appears only when a failure has no response and the list has
                // never loaded. Later failures just end the refresh.
                if (!response.hasResponse()) {
                    if (needsRefresh) {
                        showNetworkAnomaly();
                        needsRefresh = true;
                    }
                }
                // Runs on every failure so the pull indicator always stops.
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
        // Becomes true only when a page request is actually sent.
        boolean continueRequest = false;

        // Logged on every call, including when no pages remain.
        EventStatistics.onEvent("gamelist_all_list_load");

        if (gameListProvider.hasMore()) {

            RequestParams params = new RequestParams();

            params.put("type", "3");
            // startKey from the provider marks where the next page begins. loadData sends the same
            // type without it.
            params.put("startKey", gameListProvider.getStartKey());
            gameListProvider.request("game-total.html", 0, params);
            continueRequest = true;
        } else {
            // With no pages left the refresh ends here, and the false return makes the caller show
            // the not-more-content layout.
            onRefreshFinished();
        }

        return continueRequest;

    }

    @Override
    protected void loadData() {

        RequestParams params = new RequestParams();

        // First-page request: it has the type but no startKey.
        params.put("type", "3");

        gameListProvider.request("game-total.html", 0, params);

    }

    @Override
    protected void handleRefresh() {
        // A pull-down reloads the first page.
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    public void onNetworkStateChanged(NetworkState newState) {
        // Reloads when any network returns and the list has not loaded yet.
        if (newState != NetworkState.NONE && needsRefresh) {
            handleRefresh();
        }
    }


}
