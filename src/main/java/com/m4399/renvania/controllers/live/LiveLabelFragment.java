/*
 * Shows a two-column grid of live rooms filtered by a label tab. Every request goes to
 * tvNav-tvAll.html with currentTag as the tag parameter. Tapping a tab cancels the running
 * request, moves the indicator, stores the label id in currentTag, clears both provider and
 * adapter, and reloads. When a response arrives, onLastPageReached rebuilds the tab bar from the
 * provider's labels only for tag 0 on a fresh load. It then replaces or appends the live list
 * depending on whether more is being loaded. Tapping a cell opens the player with that room's id,
 * stream URL and logo.
 */
package com.m4399.renvania.controllers.live;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.AccompanySquareLabelAdapter;
import com.m4399.renvania.adapters.HotLiveAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.datacenter.LiveListProvider;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 直播 标签列表类頁面
 */

public class LiveLabelFragment extends BasePullToRefreshRecyclerTitleFragment {
    private HotLiveAdapter liveAdapter;
    private LiveListProvider labelProvider;
    private List<Label> labels = new ArrayList<>();
    private AccompanySquareLabelAdapter tabAdapter;
    private MagicIndicator magicIndicator;
    /**
     * Label id sent as the tag parameter. 0 is the starting value and the only one for which the
     * tab bar is rebuilt.
     */
    private int currentTag = 0;

    private void updateTabs() {
        // An empty label list only hides the bar and keeps the earlier labels in the tab adapter.
        // A non-empty one replaces the stored copy and shows the bar.
        if (labelProvider.getLabels().size() > 0) {
            labels.clear();
            labels.addAll(labelProvider.getLabels());
            tabAdapter.setLabels(labels);
            magicIndicator.setVisibility(View.VISIBLE);
        } else {
            magicIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        recyclerView.setPadding(DensityUtil.dip2px(getContext(), 16), 0, DensityUtil.dip2px(getContext(), 16), 0);
        tabAdapter = new AccompanySquareLabelAdapter();
        tabAdapter.setOnLabelClickListener(new AccompanySquareLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(int position, Label label) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type",String.valueOf(label.getId()));
                AnalyticsUtil.trackEventWithParams("livelist_all_tab_click",map);
                // magicIndicator is assigned later in initViews; while it is null a tap does
                // nothing after the analytics event.
                if (magicIndicator != null) {
                    // Cancelling first stops a reply for the previous tag from filling the list
                    // after it has been cleared.
                    labelProvider.cancel();
                    // Selecting the page and reporting a zero scroll offset moves the indicator to
                    // the tapped tab, since no ViewPager drives it here.
                    magicIndicator.onPageSelected(position);
                    magicIndicator.onPageScrolled(position, 0, 0);
                    currentTag = label.getId();
                    labelProvider.clearLiveInfos();
                    liveAdapter.clear();
                    handleRefresh();

                }
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setRightPadding(DensityUtil.dip2px(activity, 4));
        commonNavigator.setLeftPadding(DensityUtil.dip2px(activity, 16));
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
    }


    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("tag", currentTag);
        labelProvider.request("tvNav-tvAll.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        labelProvider = new LiveListProvider();
        return labelProvider;
    }

    @Override
    protected void onLastPageReached() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // Tabs are rebuilt only on a fresh load with tag 0, for example the first load or a
        // pull-to-refresh on the first tab. Loads for other tags and load-more pages leave them
        // alone.
        if (currentTag == 0 && !isLoadingMore()) {
            updateTabs();
        }
        // A fresh load replaces the grid, while load-more appends the new page after the existing
        // cells.
        if (!isLoadingMore()) {
            liveAdapter.clear();
        }
        liveAdapter.addAll(labelProvider.getLiveInfos());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        liveAdapter = new HotLiveAdapter(getContext());
        return liveAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(8, 18, false);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }


    @Override
    public void onItemClick(View itemView, int position) {
        LiveInfo liveInfo = liveAdapter.getItem(position);
        LivePlayerUtil.enterLivePlayerWithInfo(getContext(), liveInfo.getRoomId(), liveInfo.getLiveUrl(), liveInfo.getLogo());
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "当前暂无直播");
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Adds the current tag to the given params, then requests the same endpoint as loadData.
        params.put("tag", currentTag);
        labelProvider.request("tvNav-tvAll.html", 0, params);
    }


    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_live_all_list;
    }

    @Override
    protected String getTitle() {
        return "全部直播";
    }
}
