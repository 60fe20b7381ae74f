/*
 * One page of the game picker. It shows either the locally stored recent games (PAGE_TYPE_RECENT)
 * or a server list of hot, mobile or online games, chosen by the "pageType" argument.
 * initIntentData reads pageType, which every other hook branches on, and opens the history DAO.
 * The recent page is filled from the DAO in initViews, uses a flex layout and gets a clear-history
 * button. The other pages get a GameListProvider and a 4-column grid, and load in lazyLoad. A tap
 * saves the game to history, delivers gameId, gameLabel and gameType to the parent dialog's
 * VideoInfoFragment target through onActivityResult with request code 1, and tracks analytics.
 */
package com.m4399.renvania.controllers.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.GameLabelAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.catalog.GameListProvider;
import com.m4399.renvania.db.GameSearchHistoryDao;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.util.ActivityUtil;

import java.util.HashMap;

public class VideoInfoGameLabelFragment extends BasePullToRefreshRecyclerFragment {
    private GameLabelAdapter adapter;
    public final static int PAGE_TYPE_RECENT = 0; // 最近玩
    public final static int PAGE_TYPE_HOT = 1; // 热门
    public final static int PAGE_TYPE_MOBILE = 2;  // 手游
    public final static int PAGE_TYPE_ONLINE = 3; // 网游
    /**
     * Stays 0, the recent page, when no arguments are set.
     */
    private int pageType;
    private GameSearchHistoryDao gameHistoryHelper;
    private Button clearHistoryButton;
    private GameListProvider dataProvider;

    public static VideoInfoGameLabelFragment newInstance(int type) {
        VideoInfoGameLabelFragment fragment = new VideoInfoGameLabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void addClearHistoryButton() {
        // The button is created in code and laid over the list: 22dp square, centered at the
        // bottom with a 16dp margin.
        clearHistoryButton = new Button(getContext());
        clearHistoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.m4399_xml_selector_game_history_del_btn_bg));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 22), DensityUtil.dpToPx(getContext(), 22));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DensityUtil.dpToPx(getContext(), 16);
        // The selected state means "nothing to clear". For example, with 3 history games the
        // button starts unselected. One tap clears the DAO and the list, shows the empty view and
        // selects the button, and a second tap then does nothing.
        clearHistoryButton.setSelected(adapter.getItemCount() == 0);
        // The button is only attached when a content container exists, but its click listener is
        // set either way.
        if (getContentContainer() != null) {
            getContentContainer().addView(clearHistoryButton, params);
        }
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clearHistoryButton.isSelected()) {
                    gameHistoryHelper.clearAll();
                    adapter.clear();
                    showEmpty();
                    clearHistoryButton.setSelected(true);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (pageType == PAGE_TYPE_RECENT) {
            // A one-time wipe of history, guarded by a stored flag. The flag is set before
            // clearing, so later builds of the recent page keep their history.
            if (!SharedPreferencesUtil.hasClearedGameLabelHistory()) {
                SharedPreferencesUtil.setClearedGameLabel(true);
                gameHistoryHelper.clearAll();
            }
            // With no history, the empty view is shown and the list stays empty.
            if (gameHistoryHelper.queryByType(VideoInfoGameLabelFragment.PAGE_TYPE_RECENT).size() == 0) {
                showEmpty();
            } else {
                // The DAO is queried again here instead of reusing the first result.
                adapter.addAll(gameHistoryHelper.queryByType(VideoInfoGameLabelFragment.PAGE_TYPE_RECENT));
            }
            // Added after the adapter is filled, so the button's selected state matches the real
            // item count.
            addClearHistoryButton();
        }

        // Swipe refresh is turned off on every page type. This requires getView to be non-null
        // here.
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    protected void lazyLoad() {
        // The recent page never requests from the network. The other three types each map to one
        // list request.
        if (pageType != PAGE_TYPE_RECENT) {
            if (dataProvider != null) {
                switch (pageType) {
                    case PAGE_TYPE_HOT:
                        dataProvider.request("game-hotGame.html", 0, null);
                        break;
                    case PAGE_TYPE_MOBILE:
                        dataProvider.request("game-mobileGame.html", 0, null);
                        break;
                    case PAGE_TYPE_ONLINE:
                        dataProvider.request("game-netGame.html", 0, null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected int getRefreshMode() {
        if (pageType == PAGE_TYPE_RECENT) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Only non-recent pages get a provider. For the recent page this returns null and
        // dataProvider stays null.
        if (pageType != PAGE_TYPE_RECENT) {
            dataProvider = new GameListProvider();
            return dataProvider;
        }
        return null;
    }

    @Override
    protected void onLastPageReached() {
        if (ActivityUtil.isContextDestroyed(getContext())) {
            return;
        }
        // Rows are appended, never cleared, so each batch the provider delivers adds to the grid.
        if (dataProvider.hasData()) {
            adapter.addAll(dataProvider.getGames());
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        adapter = new GameLabelAdapter(pageType);
        return adapter;
    }

    @Override
    protected void handleRefresh() {
        lazyLoad();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(10, 10, true, true, false);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The recent page wraps chips of varying width left to right in rows. The other pages use
        // a fixed grid.
        if (pageType == PAGE_TYPE_RECENT) {
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
            layoutManager.setFlexWrap(FlexWrap.WRAP);  //设置是否换行
            layoutManager.setFlexDirection(FlexDirection.ROW);  //设置主轴排列方式
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);  //设置项目在主轴上的对齐方式
            // The 16dp top padding applies only to the recent page's list.
            recyclerView.setPadding(0, DensityUtil.dpToPx(getContext(), 16), 0, 0);
            return layoutManager;
        } else {
            // Four equal columns for server game lists.
            return new GridLayoutManager(getContext(), 4);
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent = new Intent();
        intent.putExtra("gameId", adapter.getItem(position).getId());
        intent.putExtra("gameLabel", adapter.getItem(position).getGameName());
        intent.putExtra("gameType", adapter.getItem(position).getType());

        // The picked game is saved first, so it is in history when a recent page is next built.
        gameHistoryHelper.saveWithId(adapter.getItem(position).getId(),
                adapter.getItem(position).getGameName(), adapter.getItem(position).getType());
        // The parent is expected to be the category dialog. The result reaches its target only if
        // that target is a VideoInfoFragment. Otherwise nothing is delivered, but history and
        // analytics still run.
        SafeDialogFragment fragment = (SafeDialogFragment) getParentFragment();
        if (fragment != null) {
            BaseFragment targetFragment = (BaseFragment) fragment.getTargetFragment();
            if (targetFragment instanceof VideoInfoFragment) {
                ((VideoInfoFragment) targetFragment).onActivityResult(1, Activity.RESULT_OK, intent);
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The labels follow the same tab names the dialog tracks, keyed by page type instead of
        // tab index.
        switch (pageType) {
            case PAGE_TYPE_RECENT:
                params.put("position", "recent");
                break;
            case PAGE_TYPE_HOT:
                params.put("position", "hot");
                break;
            case PAGE_TYPE_MOBILE:
                params.put("position", "Mobile");
                break;
            case PAGE_TYPE_ONLINE:
                params.put("position", "Computer");
                break;
        }
        AnalyticsUtil.trackEventWithParams("videoinfo_game_class_item_click", params);
    }

    @Override
    protected View getEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_game_label_recent_game_empty, null);
        // Starts hidden so that it does not show before the data is known.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        if (getArguments() != null) {
            // A missing "pageType" key falls back to 0, the recent page. The DAO is created
            // whether or not there are arguments.
            pageType = getArguments().getInt("pageType", 0);
        }
        gameHistoryHelper = new GameSearchHistoryDao(getActivity());
    }

    @Override
    protected void addRequestParams(RequestParams params) {

        // Same per-tab requests as lazyLoad, but passing the given params through.
        if (pageType != PAGE_TYPE_RECENT) {
            if (dataProvider != null) {
                switch (pageType) {
                    case PAGE_TYPE_HOT:
                        dataProvider.request("game-hotGame.html", 0, params);
                        break;
                    case PAGE_TYPE_MOBILE:
                        dataProvider.request("game-mobileGame.html", 0, params);
                        break;
                    case PAGE_TYPE_ONLINE:
                        dataProvider.request("game-netGame.html", 0, params);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
