/*
 * Builds the game category page from a recommendation response. loadData requests it through
 * recommendProvider, and onLastPageReached turns element 0 into the my-game strip and each later
 * element into a category section, with a divider before each section. A second provider fetches
 * only the my-game list and, on a code-100 result, replaces the strip's data in place. That lets a
 * login, a change to the often-played games or the page becoming visible refresh the strip without
 * rebuilding the sections. Section views are cached by section type and reused across rebuilds,
 * and every click goes through openGame and is reported to EventStats with a 1-based position.
 */
package com.m4399.renvania.controllers.game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.MyGameItemList;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.controllers.hotrecommend.OriginalColumnActivity;
import com.m4399.renvania.dataprovider.AnchorListListener;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.ResponseInfo;
import com.m4399.renvania.dataprovider.game.MyGameDataProvider;
import com.m4399.renvania.dataprovider.game.RecommendDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GameCategoryItem;
import com.m4399.renvania.event.RefreshEvent;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.EventStats;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 游戏分类页
 *
 */
public class GameCategoryFragment extends BasePageDataFragment {
    /**
     * Main provider, returned from createDataProvider; its list holds the my-game section at index
     * 0, followed by the category sections.
     */
    private RecommendDataProvider recommendProvider;
    /**
     * Fetches only the my-game list; its results go straight into myGameView through the listener
     * set in createDataProvider, not through a page rebuild.
     */
    private MyGameDataProvider myGameProvider;

    private LinearLayout sectionsLayout;
    /**
     * One section view per section type, so a rebuild reuses the same view objects instead of
     * creating new ones.
     */
    private SparseArray<GameCategorySectionView> sectionViews;
    /**
     * Created on the first successful build and kept afterwards; null until then.
     */
    private MyGameSectionView myGameView;
    /**
     * Set only at the end of a full onLastPageReached; until then visibility changes do not reload my-game
     * data.
     */
    private boolean dataLoaded;
    /**
     * Optional hook set through setCategoryInterceptor; openGame depends on it to decide whether
     * to navigate.
     */
    private GameCategoryListener categoryInterceptor;

    /**
     * A refresh event reloads the whole page and also the parent's game tabs; see
     * refreshFromEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent message) {
        refreshFromEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Both a login and a change to the often-played games only re-request the my-game strip;
        // any other action is ignored.
        switch (event.getAction()) {
            case "loginSuccess":
                loadMyGameData();
                break;
            case "oftenGameChange":
                loadMyGameData();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscriber methods stop receiving events
        // once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        setPageTitle("游戏分类页");
        // The section cache must exist before onLastPageReached calls getSectionView.
        sectionViews = new SparseArray<>();
        sectionsLayout = (LinearLayout) findViewById(R.id.ll_sections);
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        recommendProvider = new RecommendDataProvider();
        myGameProvider = new MyGameDataProvider();
        myGameProvider.setCacheEnabled(false);
        myGameProvider.setListener(new AnchorListListener() {
            @Override
            public void onSuccess() {
                // Only a response with code 100 updates the strip; any other code, and any
                // failure, leaves the current data on screen.
                if (myGameProvider.getCode() == 100) {
                    // The view exists only after the first onLastPageReached, so results that arrive
                    // earlier are dropped.
                    if (myGameView == null) return;
                    myGameView.setData(myGameProvider.getData());
                }
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onFailure(Throwable error, String message, ResponseInfo info, JSONObject response) {
            }
        });
        // Only recommendProvider becomes the page's provider; myGameProvider is driven separately
        // by loadMyGameData.
        return recommendProvider;
    }

    @Override
    protected void loadData() {
        // Requests page 0 of the recommendation data with no extra parameters.
        recommendProvider.request("game-homeRec.html", 0, null);
    }

    @Override
    protected void onLastPageReached() {
        // Stops when the fragment is detached or the response has no items, leaving the current
        // sections untouched.
        if (getActivity() == null || !recommendProvider.hasData()) return;

        hideLoading();
        // Clearing first also detaches the cached section views, so they can be added again in the
        // loop below.
        sectionsLayout.removeAllViews();
        if (myGameView == null) {
            myGameView = new MyGameSectionView(getActivity());
        }
        // Element 0 of the response is the my-game section; this overwrites whatever a my-game
        // request set earlier, and the loop below starts at 1.
        myGameView.setData((MyGameItemList) recommendProvider.getData().get(0));
        myGameView.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Id and name are read from the strip at click time, so clicks follow whatever
                // data the my-game provider puts in later.
                openGame(myGameView.getGameIdAt(position));
                HashMap<String, String> event = new HashMap<>();
                event.put("游戏", myGameView.getGameNameAt(position));
                event.put("位置", "" + (position + 1));
                EventStats.onEvent("game_mygame_game_click", event);
            }
        });
        // A view can have only one parent, so it is detached from any previous one before being
        // added here.
        if (myGameView.getParent() != null) {
            ViewGroup parent = (ViewGroup) myGameView.getParent();
            parent.removeView(myGameView);
        }
        sectionsLayout.addView(myGameView);
        // For a response of 4 elements, this adds 3 dividers and 3 sections after the strip, in
        // response order.
        for (int i = 1; i < recommendProvider.getData().size(); i++) {
            sectionsLayout.addView(createSectionDivider());
            final MyGameItemList section = (MyGameItemList) recommendProvider.getData().get(i);
            // Reuses the view cached for this section type, or creates and caches one.
            GameCategorySectionView view = getSectionView(section.getSectionType());
            // Types 1 and 2 get a clickable header that opens GameClassActivity on the matching
            // tab; type 3 has no header action; any other type gets only its items, with no header
            // or listeners.
            switch (section.getSectionType()) {
                case 1:
                    view.setHeader("手游频道", section.getDescription());
                    view.setSpanCount(4);
                    view.setOnHeaderClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameClassActivity.start(getActivity(), 1);
                            EventStats.onEvent("gamecategory_mobile_game_more_click");
                        }
                    });
                    view.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            GameCategoryItem item = (GameCategoryItem) section.getItems().get(position);
                            openGame(item.getId());
                            Map<String, String> data = new HashMap<>();
                            data.put("游戏", item.getName());
                            // Position is logged 1-based: the first item, position 0, is reported
                            // as "1".
                            data.put("位置", "" + (position + 1));
                            EventStats.onEvent("gamecategory_mobile_game_click", data);
                        }
                    });
                    break;
                case 2:
                    view.setHeader("网游专区", section.getDescription());
                    view.setSpanCount(4);
                    view.setOnHeaderClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameClassActivity.start(getActivity(), 2);
                            EventStats.onEvent("gamecategory_pc_game_more_click");
                        }
                    });
                    view.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            GameCategoryItem item = (GameCategoryItem) section.getItems().get(position);
                            openGame(item.getId());
                            Map<String, String> data = new HashMap<>();
                            data.put("游戏", item.getName());
                            data.put("位置", "" + (position + 1));
                            EventStats.onEvent("gamecategory_pc_game_click", data);
                        }
                    });
                    break;
                case 3:
                    view.setHeader("综合合集", section.getDescription(), false);
                    view.setSpanCount(4);
                    view.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            GameCategoryItem item = (GameCategoryItem) section.getItems().get(position);
                            // Type 0 items open a game and type 1 items open the original column
                            // page; other types open nothing, but the click is still logged.
                            switch (item.getType()) {
                                case 0:
                                    openGame(item.getId());
                                    break;
                                case 1:
                                    OriginalColumnActivity.start(getActivity());
                                    break;
                                default:
                                    break;
                            }
                            Map<String, String> data = new HashMap<>();
                            data.put("游戏", item.getName());
                            data.put("位置", "" + (position + 1));
                            EventStats.onEvent("gamecategory_other_game_click", data);
                        }
                    });
                    break;
                default:
                    break;
            }
            view.setData(section.getItems());
            sectionsLayout.addView(view);
        }
        // Marks the first full build; from now on setUserVisibleHint may reload the my-game strip.
        dataLoaded = true;
    }

    private void openGame(int gameId) {
        // Navigation runs only when an interceptor is set and returns false for this id; a true
        // return, or no interceptor at all, opens nothing.
        if (categoryInterceptor != null && !categoryInterceptor.onCategoryClick(gameId)) {
            GameTabActivity.enterActivity(getActivity(), gameId);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the my-game strip each time the page becomes visible, but only after the first
        // build and only while the parent fragment exists and is also visible.
        if (dataLoaded && isVisibleToUser) {
            if (getParentFragment() != null
                    && getParentFragment().getUserVisibleHint()) {
                // A visibility change can arrive while the fragment is detached; no request is
                // sent then.
                if (getActivity() == null) return;
                loadMyGameData();
            }
        }
    }

    @Override
    protected void handleRefresh() {
        loadData();
        EventStats.onEvent("gamecategory_refresh");
    }

    /**
     * Unlike handleRefresh, this also asks a GameFragment parent to reload its tabs, passing
     * false.
     */
    private void refreshFromEvent() {
        loadData();
        if (getParentFragment() != null && getParentFragment() instanceof GameFragment) {
            ((GameFragment) getParentFragment()).reloadGameTabs(false);
        }
        EventStats.onEvent("gamecategory_refresh");
    }

    /**
     * Looks up the view by section type and creates and caches one on first use.
     */
    private GameCategorySectionView getSectionView(int sectionId) {
        GameCategorySectionView sectionView = sectionViews.get(sectionId);
        if (sectionView == null) {
            sectionView = new GameCategorySectionView(getActivity());
            sectionViews.put(sectionId, sectionView);
        }
        return sectionView;
    }

    /**
     * Builds a full-width strip 10dp tall, converted to pixels for the current display.
     */
    private View createSectionDivider() {
        View line = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(getActivity(), 10.0F));
        line.setLayoutParams(params);
        line.setBackgroundResource(R.color.m4399youpai_background_color_light);
        return line;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_category;
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setCategoryInterceptor(GameCategoryListener categoryInterceptor) {
        this.categoryInterceptor = categoryInterceptor;
    }

    /**
     * 加载我的游戏数据
     */
    private void loadMyGameData() {
        // Requests page 0 with no params; the listener set in createDataProvider applies the
        // result to the strip.
        myGameProvider.request("game-myGame.html", 0, null);
    }

    public interface GameCategoryListener {

        boolean onCategoryClick(int gameId);
    }
}
