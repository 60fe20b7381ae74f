/*
 * Shows a pull-to-refresh list of activities filtered by a strip of label tabs, plus a collect
 * button. loadData empties the list and requests activity-list.html with the selected label id as
 * the tag. When the provider reports the last page, onLastPageReached builds the tabs once from
 * the returned tags and fills the adapter with running activities followed by ended ones. Clicking
 * a different tab cancels the request in flight, clears the provider's data and reloads.
 * onItemClick maps positions back onto the two provider lists in that same order.
 */
package com.m4399.renvania.controllers.active;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.ActiveAdapter;
import com.m4399.renvania.adapters.LabelTabAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.activity.ActivityHomeProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.view.ActiveCollectView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ActiveListPageActivityFragment extends
        BasePullToRefreshRecyclerTitleFragment {
    private ActiveAdapter activeAdapter;
    private ActivityHomeProvider activeDataProvider;
    private ActiveCollectView activeCollectView;
    private TextView collectButton;
    private MagicIndicator magicIndicator;
    private LabelTabAdapter tabNavigatorAdapter;
    private LoginManager loginManager;
    // 标签 & 当前选择标签
    private List<Label> labels = new ArrayList<>();
    /**
     * The id starts at 0 and is sent as the tag on every request; the name is used only in
     * analytics events.
     */
    private int selectedLabelId = 0;
    private String selectedLabelName = "全部";

    @Override
    public String getTitle() {
        return "活动中心";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_active_list;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTipBackgroundColor(getResources().getColor(
                R.color.m4399youpai_background_color_light));

        // Used by the collect button to start login when no user is logged in.
        loginManager = new LoginManager(getActivity());

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        tabNavigatorAdapter = new LabelTabAdapter();
        tabNavigatorAdapter.setOnLabelClickListener(new LabelTabAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(int position, Label label) {
                if (magicIndicator == null)
                    return;

                // Clicking the tab that is already selected does nothing, so no duplicate request
                // or analytics event is sent.
                if (selectedLabelId != label.getId()) {
                    // The order matters: stop the old tag's request, move the highlight, record
                    // the new selection, drop the old data, then load.
                    activeDataProvider.cancel();
                    // There is no ViewPager driving the indicator, so it is moved by hand:
                    // selecting the page and reporting a zero scroll offset puts the highlight on
                    // the clicked tab.
                    magicIndicator.onPageSelected(position);
                    magicIndicator.onPageScrolled(position, 0.0F, 0);

                    selectedLabelId = label.getId();
                    selectedLabelName = label.getName();

                    activeDataProvider.clearAll();
                    // selectedLabelId must already hold the new id, because handleRefresh calls
                    // loadData, which reads it for the tag parameter.
                    handleRefresh();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", selectedLabelName);
                    AnalyticsUtil.trackEventWithParams("active_list_tab_click", params);
                }
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        // The 10dp left padding is converted to pixels for the current screen density.
        commonNavigator.setLeftPadding(DensityUtil.dip2px(activity, 10.0F));
        commonNavigator.setAdapter(tabNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        activeCollectView = (ActiveCollectView) findViewById(R.id.active_collect_view);
        activeCollectView
                .setOnActiveCollectRequestListener(new ActiveCollectView.ActiveCollectRequestListener() {
                    @Override
                    public void onLoadStart() {
                        findViewById(R.id.view_progress).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadError() {
                        // Load callbacks can arrive after the screen has closed, so the destroyed
                        // check comes before any view is touched.
                        if (ActivityUtil.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        findViewById(R.id.view_progress).setVisibility(View.GONE);
                        // The toast uses the application context, not the fragment's activity.
                        ToastUtil.showToast(
                                RenvaNiaApplication.getContext(),
                                R.string.network_error);
                    }

                    @Override
                    public void onLoadResult(boolean isCollect) {
                        if (ActivityUtil.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        findViewById(R.id.view_progress).setVisibility(View.GONE);
                    }
                });

        collectButton = (TextView) findViewById(R.id.tv_active_collect);
        collectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("active_list_collect_btn_click");

                // A user who is not logged in is sent to login instead of starting the collect
                // request.
                if (!LoginManager.isLoggedIn()) {
                    loginManager.login2();
                } else {
                    if (activeCollectView != null) {
                        activeCollectView.getActiveCollect();
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Scrolling to the top and clearing the adapter first makes every refresh and tab switch
        // start from an empty list; the request always asks for page 0.
        recyclerView.scrollToPosition(0);
        activeAdapter.clear();
        RequestParams params = new RequestParams();
        params.put("tag", selectedLabelId);
        activeDataProvider.request("activity-list.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        activeDataProvider = new ActivityHomeProvider();
        return activeDataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Tabs are built here because the tags come back with the list response.
        setupLabelTabs();

        if (activeDataProvider.hasData()) {
            // Running activities go in before ended ones, and onItemClick depends on this order.
            activeAdapter.addAll(activeDataProvider.getActing());
            activeAdapter.addAll(activeDataProvider.getActed());
        }
    }

    @Override
    protected int getRefreshMode() {
        return 0;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        activeAdapter = new ActiveAdapter(activity);
        return activeAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(0.0F, 11.0F, false, false, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Example with 3 running and 5 ended activities: position 2 opens running item 2; position
        // 4 becomes 4 - 3 = 1 and opens ended item 1; position 8 gives 5, which is not below 5, so
        // nothing happens.
        if (position < activeDataProvider.getActing().size()) {
            //进行中的活动
            Active active = activeDataProvider.getActing().get(position);
            ActiveDetailPageActivity.enterActivity(activity, active.getId());
            reportActivityClick(active.getId(), "ing");
        } else if (position - activeDataProvider.getActing().size() < activeDataProvider.getActed().size()) {
            //已结束的活动
            position = position - activeDataProvider.getActing().size();
            Active active = activeDataProvider.getActed().get(position);
            ActiveDetailPageActivity.enterActivity(activity, active.getId());
            reportActivityClick(active.getId(), "ed");
        }
    }

    /**
     * Each item click records the activity id, "ing" or "ed" for running or ended, and the name of
     * the current tab.
     */
    private void reportActivityClick(int id, String label) {
        HashMap<String, String> params = new HashMap<>();
        params.put("active_id", String.valueOf(id));
        params.put("type", label);
        params.put("lable_name", selectedLabelName);
        AnalyticsUtil.trackEventWithParams("activelist_item_click", params);
    }

    private void setupLabelTabs() {
        // This runs only while labels is empty, so the first response that carries tags fixes the
        // tab strip and later responses do not rebuild it. If a response has no tags, the strip is
        // hidden and a later response can still fill it.
        if (labels.size() == 0) {
            if (activeDataProvider.getTags().size() > 0) {
                labels.addAll(activeDataProvider.getTags());
                tabNavigatorAdapter.setLabels(labels);
                magicIndicator.setVisibility(View.VISIBLE);
            } else {
                magicIndicator.setVisibility(View.GONE);
            }
        }
    }
}
