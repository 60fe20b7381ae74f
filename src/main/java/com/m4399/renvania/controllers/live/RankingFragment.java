/*
 * Shows one live ranking list. pageType picks anchors or users, and rankingType picks day or week;
 * both come from the arguments. loadData requests the ranking, and onLastPageReached replaces the
 * adapter contents. For a logged-in user it then asks FollowManager for the follow relation of the
 * listed ids, and the callback writes that into the adapter. When the user is logged out or the
 * query fails, the adapter is only marked follow-loaded. A login-success message, a FollowEvent
 * while paused, and the parent's refreshIfLoggedIn run the relation query again.
 */
package com.m4399.renvania.controllers.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.LiveRankingAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.datacenter.LiveRankingProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginManager;
import com.renvania.media.live.player.event.FollowEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播排行榜
 */

public class RankingFragment extends BasePullToRefreshRecyclerFragment {

    /**
     * 日榜
     */
    public static final int TYPE_DAILY = 0;
    /**
     * 周榜
     */
    public static final int TYPE_WEEKLY = 1;
    /**
     * 日榜或周榜
     */
    public static final String ARG_RANKING_TYPE = "type_ranking";
    //排行榜类型 0，主播数据 1，用户数据
    private int pageType;
    private LiveRankingProvider rankingDataProvider;
    private int rankingType;
    private LiveRankingAdapter rankingAdapter;
    /**
     * Created in initData. It answers relation queries through the callback set there.
     */
    private FollowManager rankDataManager;

    private LoginManager loginHelper;

    private void refreshRankingData() {
        // Skips the query until both initData and createDataProvider have run. EventBus events and
        // the parent can call this method before then.
        if (rankDataManager != null && rankingDataProvider != null) {
            rankDataManager.queryRelation(rankingDataProvider.getRankingIds());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        loginHelper = new LoginManager(getActivity());
        //主播查询关注状态
        rankDataManager = new FollowManager(getActivity());
        rankDataManager.setRelationListener(new FollowManager.RelationCallback() {
            @Override
            public void onRelationLoaded(HashMap<String, String> relations) {
                // Relations arrive as a map keyed by id string, and the adapter applies them to
                // its rows.
                rankingAdapter.applyFollowStatus(relations);
            }

            @Override
            public void onError(int errorCode, String message) {
                // Marking follow state as loaded on an error lets the rows render without a
                // relation rather than wait.
                rankingAdapter.setFollowLoaded(true);
            }

            @Override
            public void onFailure() {
                rankingAdapter.setFollowLoaded(true);
            }
        });
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // Reads the literal "pageType" key, which RankingListFragment fills under its
        // ARG_PAGE_TYPE constant.
        pageType = getArguments().getInt("pageType", 0);
        rankingType = getArguments().getInt(ARG_RANKING_TYPE, TYPE_DAILY);
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // pageType 0 (anchors) sends type 1, and any other value sends 2; for example, the user
        // ranking sends type=2.
        params.put("type", pageType == 0 ? 1 : 2);
        // TYPE_DAILY sends "day", and any other value sends "week".
        params.put("date", rankingType == TYPE_DAILY ? "day" : "week");
        rankingDataProvider.request("tvReward-rank.html", 0, params);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        rankingDataProvider = new LiveRankingProvider();
        return rankingDataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // The list is cleared before adding, so each result replaces the previous rows instead of
        // appending.
        rankingAdapter.clear();
        rankingAdapter.addAll(rankingDataProvider.getRankingItems());
        // A logged-out user needs no relation query, so follow state is marked loaded right away.
        if (LoginManager.isLoggedIn()) {
            refreshRankingData();
        } else {
            rankingAdapter.setFollowLoaded(true);
        }
    }

    @Override
    public void handleRefresh() {
        // A pull-to-refresh reissues the same ranking request.
        loadData();
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        rankingAdapter = new LiveRankingAdapter(getActivity());
        // The adapter receives pageType and the day/week type before any data is added.
        rankingAdapter.notifyIfAtSize(pageType);
        rankingAdapter.setPeriodType(rankingType);
        rankingAdapter.setLoginRequiredListener(new LiveRankingAdapter.LoginRequiredListener() {
            @Override
            public void onLoginRequired() {
                // Rows that need a logged-in user start the login flow here. The loginSuccess
                // message handled below then refreshes follow state.
                loginHelper.login2();
            }
        });
        return rankingAdapter;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        // Only the "loginSuccess" action triggers a query; other messages are ignored.
        if ("loginSuccess".equals(event.getAction())) {
            refreshRankingData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        //当前页面不在前台时
        if (!isResumed()) {
            //刷新关注关系
            refreshRankingData();
        }
    }

    /**
     * Called by RankingListFragment when a tab is selected or the parent refreshes. Logged-out
     * users cause no query.
     */
    public void refreshIfLoggedIn() {
        if (LoginManager.isLoggedIn()) {
            refreshRankingData();
        }
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_live_ranking_empty,
                "榜单正在整理中，请稍等");
    }
}
