/*
 * Shows a ranked list of viewers' gift contributions for one anchor, whose uid is the anchorUid
 * extra read from the launching intent. The adapter and data provider are created in the factory
 * overrides, which keep references for later use. The first load and pull-to-refresh send the same
 * request for the total ranking. When the provider reports its last page, the adapter's contents
 * are replaced with the provider's full list. Tapping a row logs its one-based rank and opens that
 * user's personal page.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.recycler.FansContributionAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.dataprovider.ListDataProvider;
import com.m4399.renvania.dataprovider.contribution.FansContributionProvider;
import com.m4399.renvania.util.StatisticsUtil;
import com.m4399.renvania.util.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播贡献榜粉丝列表
 */
public class FansContributionListFragment extends
        BasePullToRefreshRecyclerTitleFragment {

    private String anchorUid;

    private FansContributionAdapter adapter;
    private FansContributionProvider dataProvider;

    @Override
    protected View getEmptyView() {
        String message = "暂未收到礼物贡献哦";
        // The extra sentence is added only when the anchor is the signed-in user, compared as
        // strings, e.g. anchorUid "123" matches uid 123.
        if (anchorUid.equals(String.valueOf(UserInfoUtil.getUid(getActivity()))))
            message += "\n去开启直播，让大家看到你的实力";
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_live_contribute_rank_nodata, message);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setStyle(1);
        titleBar.setBackgroundColor(Color.parseColor("#2C2C36"));
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Must use the same key that enterActivity in the activity writes.
        anchorUid = intent.getStringExtra("anchorUid");
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        adapter = new FansContributionAdapter();
        return adapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("anchorUid", anchorUid);
        params.put("type", "total");
        // Refresh and the first load share this request, so pulling to refresh fetches the whole
        // total ranking again.
        dataProvider.request("tvReward-uk.html",
                0, params);
    }

    @Override
    protected ListDataProvider createDataProvider() {
        dataProvider = new FansContributionProvider();
        return dataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Clearing before addAll keeps the list equal to the provider's list instead of appending
        // duplicates on each refresh.
        adapter.clear();
        adapter.addAll(dataProvider.getList());
    }

    @Override
    public void onItemClick(View view, int position) {
        Map<String, String> eventMap = new HashMap<>();
        // Position is zero-based, so the first row is logged as 第1名.
        eventMap.put("排名", "第" + (position + 1) + "名");
        StatisticsUtil.onEvent("fansrank_button_user_click", eventMap);

        PersonalActivity.enterActivity(getActivity(), adapter.getItem(position)
                .getUid());
    }

    @Override
    public String getTitle() {
        return "直播贡献榜";
    }
}
