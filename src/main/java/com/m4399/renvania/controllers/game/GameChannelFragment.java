/*
 * Shows one tab of games in a four-column grid, either for browsing or, in manage mode, for
 * checking and unchecking games up to a limit. The first page comes from the GameTabData passed in
 * the arguments or through setTabData rather than from a request, and games gathered by
 * GameListProvider are appended in onLastPageReached. EventBus ties the instances together: a
 * BooleanHolder event switches manage mode, and each toggle posts a GameItem that every registered
 * instance uses to update the matching game's checked state. Registration lasts from onCreate to
 * onDestroy.
 */
package com.m4399.renvania.controllers.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.GameChannelAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.home.GameListProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.GameTabData;
import com.m4399.renvania.event.BooleanHolder;
import com.m4399.renvania.event.GameItem;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameChannelFragment extends BasePullToRefreshRecyclerFragment {

    private static final String PAGE_TYPE_KEY = "page_type";
    private static final String DATA_KEY = "data";
    private static final String MAX_COUNT_KEY = "maxCount";
    private static final String ID_LIST_KEY = "idList";

    private int pageType;
    private GameTabData tabData;
    private ArrayList<Integer> idList;
    private int maxCount = 0;
    private boolean manageMode = false;

    private GameListProvider gameListProvider;
    private GameChannelAdapter gameAdapter;

    /**
     * Packs the arguments read back by initIntentData; maxCount caps how many games may be checked
     * in manage mode.
     */
    public static GameChannelFragment newInstance(int type, GameTabData tabData, ArrayList<Integer> idList ,int maxCount) {
        GameChannelFragment fragment = new GameChannelFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_TYPE_KEY, type);
        args.putParcelable(DATA_KEY, tabData);
        args.putInt(MAX_COUNT_KEY, maxCount);
        args.putIntegerArrayList(ID_LIST_KEY, idList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        gameListProvider = new GameListProvider();
        // The provider receives the idList field as it stands when the provider is created.
        gameListProvider.setCheckedIds(idList);
        return gameListProvider;
    }

    @Override
    protected void onLastPageReached() {
        gameAdapter.addAll(gameListProvider.getGames());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        gameAdapter = new GameChannelAdapter();
        return gameAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 4);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameItem event) {
        Game game = event.getGame();
        // Matches by id and stops at the first hit, notifying only that row; events for games not
        // in this tab change nothing.
        if (gameAdapter != null && gameAdapter.getDataSize() > 0) {
            for (int i = 0; i < gameAdapter.getDataSize(); i++) {
                Game g = gameAdapter.getItem(i);
                if (game.getId() == g.getId()) {
                    g.setChecked(game.isChecked());
                    gameAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // A missing page_type falls back to 1.
        pageType = getArguments().getInt(PAGE_TYPE_KEY, 1);
        tabData = getArguments().getParcelable(DATA_KEY);
        maxCount = getArguments().getInt(MAX_COUNT_KEY);
        idList = getArguments().getIntegerArrayList(ID_LIST_KEY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder flagHolder) {
        manageMode = flagHolder.isFlag();
        gameAdapter.setEditMode(manageMode);
    }

    @Override
    protected void addRequestParams(RequestParams requestParams) {
        requestParams.put("type", pageType);
        // The request is sent from here with the fixed path and the type parameter.
        gameListProvider.request("game-ajaxTypeGame.html", 0, requestParams);
        String tab = "";
        // Maps pageType to the analytics tab name; e.g. 2 gives "pc", and any value outside 0 to 3
        // leaves the tab empty.
        switch (pageType) {
            case 0:
                tab = "rec";
                break;
            case 1:
                tab = "mobile";
                break;
            case 2:
                tab = "pc";
                break;
            case 3:
                tab = "other";
                break;

        }
        Map<String, String> map = new HashMap<>();
        map.put("tab", tab);
        AnalyticsUtil.trackEventWithParams("video_more_page_load", map);
    }

    public void setTabData(GameTabData data, ArrayList<Integer> idList, int maxCount) {
        this.tabData = data;
        this.idList = idList;
        this.maxCount = maxCount;
        setPageTitle(tabData.getTabName());
    }

    @Override
    protected void loadData() {
        if (tabData != null) {
            // The provider takes hasMore and the start key from the preloaded tab data so paging
            // continues after the games already shown, and the adapter is filled from the tab's
            // list without a network request. With no tab data nothing is loaded.
            gameListProvider.setHasMore(tabData.isHasMore());
            gameListProvider.setStartKey(tabData.getStartKey());
            onSuccess();
            gameAdapter.replaceAll(tabData.getGameList());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Game game = gameAdapter.getItem(position);
        if (manageMode) {
            //是否已经达到最大数量，如果达到最大数量而且不是点击已经选中的需要给出toast提示
            if (idList.size() == maxCount && !game.isChecked()) {
                ToastUtil.showToast(getActivity(), RenvaNiaApplication.getContext().getString(R.string.game_manage_toast, maxCount));
            } else {
                // The checked flag is flipped on the adapter's own Game object and then broadcast,
                // so other registered instances can mirror the change.
                game.setChecked(!game.isChecked());
                gameAdapter.notifyItemChanged(position);
                EventBus.getDefault().post(new GameItem(game));

                Map<String, String> map = new HashMap<>();
                map.put("action", game.isChecked() ? "add" : "delete");
                map.put("location", "rec");
                AnalyticsUtil.trackEventWithParams("video_more_operation_click", map);
            }
        } else {
            AnalyticsUtil.trackEvent("video_more_game_click");
            // Outside manage mode a tap opens the game's tab screen instead of toggling.
            GameTabActivity.enterActivity(getActivity(), game.getId(), true);
        }
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_channel;
    }
}
