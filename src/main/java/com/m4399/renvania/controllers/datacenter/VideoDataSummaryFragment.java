/*
 * Shows the video summary for one period as a pull-to-refresh list, whose header holds the totals
 * and whose rows list the videos. newInstance stores the period type in the arguments, and
 * initIntentData reads it back. lazyLoad and pull-to-refresh query the DcOverviewProvider made in
 * createDataProvider with that type. When the last page arrives, onLastPageReached fills the
 * header from the provider's total and replaces the rows with its entries. getAdapter creates the
 * adapter and header once and reuses them.
 */
package com.m4399.renvania.controllers.datacenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapters.DataCenterAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.statistics.DcOverviewProvider;
import com.m4399.renvania.entity.DcEntity;
import com.renvania.framework.util.ActivityUtil;

/**
 * 视频数据 发布的视频数据概要页面
 *
 */

public class VideoDataSummaryFragment extends BasePullToRefreshRecyclerFragment {

    /**
     * Argument key shared by newInstance and initIntentData. The TYPE values below are sent as the
     * request's type parameter and passed to DataCenterAdapter.
     */
    public static final String PAGE_TYPE_KEY = "page_type";

    public static final int TYPE_TODAY = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_MONTH = 3;
    public static final int TYPE_HALF_YEAR = 4;

    private DcOverviewProvider overviewProvider;

    private int pageType;
    private View headerView;
    private TextView dateView;
    private TextView watchCountView;
    private TextView rewardsCountView;
    private TextView paidouCountView;
    private TextView collectCountView;
    private TextView shareCountView;
    private TextView videoListTitleView;
    private DataCenterAdapter dataCenterAdapter;

    public static VideoDataSummaryFragment newInstance(int pageType) {
        VideoDataSummaryFragment fragment = new VideoDataSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_TYPE_KEY, pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies the total's fields into the header views. The title joins getPeriodLabel with 发布的视频,
     * so TYPE_WEEK gives 近7日发布的视频.
     */
    private void bindSummary() {
        DcEntity entity = overviewProvider.getTotal();
        dateView.setText(entity.getDate());
        watchCountView.setText(entity.getWatchCount());
        rewardsCountView.setText(entity.getHebiCount());
        paidouCountView.setText(entity.getPaidouCount());
        collectCountView.setText(entity.getCollectCount());
        shareCountView.setText(entity.getShareCount());
        videoListTitleView.setText(getPeriodLabel() + "发布的视频");
    }

    /**
     * Any type outside 1 to 4 gives an empty label, which leaves the title as just 发布的视频.
     */
    private String getPeriodLabel() {
        switch (pageType) {
            case TYPE_TODAY:
                return "今日";
            case TYPE_WEEK:
                return "近7日";
            case TYPE_MONTH:
                return "近30日";
            case TYPE_HALF_YEAR:
                return "近半年";
            default:
                return "";
        }
    }

    private void initHeaderView() {
        // Inflated against recyclerView without attaching, so it gets the list's layout params and
        // is then handed to the adapter as its header holder.
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.m4399_view_video_data_summary_header, recyclerView, false);
        dateView = (TextView) headerView.findViewById(R.id.tv_date);
        watchCountView = (TextView) headerView.findViewById(R.id.tv_watch_count);
        rewardsCountView = (TextView) headerView.findViewById(R.id.tv_rewards_count);
        paidouCountView = (TextView) headerView.findViewById(R.id.tv_paidou_count);
        collectCountView = (TextView) headerView.findViewById(R.id.tv_collect_count);
        shareCountView = (TextView) headerView.findViewById(R.id.tv_share_count);
        videoListTitleView = (TextView) headerView.findViewById(R.id.tv_video_list_title);
        dataCenterAdapter.setHeaderHolder(new RecyclerViewHolder(getActivity(), headerView));
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Sends type and action=video to dC.html. handleRefresh calls this too, so the first load and
     * a pull-to-refresh send the same request.
     */
    @Override
    protected void lazyLoad() {
        RequestParams params = new RequestParams();
        params.put("type", pageType);
        params.put("action", "video");
        overviewProvider.request("dC.html", 0, params);
    }

    @Override
    protected void initIntentData(Bundle savedInstances, Intent intent) {
        // Reads the type from the fragment arguments, not the intent; TYPE_TODAY is the fallback
        // when none was set.
        pageType = getArguments().getInt(PAGE_TYPE_KEY, TYPE_TODAY);
    }

    @Override
    public void onItemClick(View itemView, int position) {

    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        overviewProvider = new DcOverviewProvider();
        return overviewProvider;
    }

    @Override
    protected void onLastPageReached() {
        // The response may arrive after the host activity is gone; returning here avoids touching
        // its views.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        bindSummary();
        // Replaces the rows instead of appending, so a refresh does not duplicate them.
        dataCenterAdapter.replaceAll(overviewProvider.getEntries());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Built only once. Its constructor uses pageType, so it expects initIntentData to have
        // run, and initHeaderView needs the adapter to exist before it attaches the header.
        if (dataCenterAdapter == null) {
            dataCenterAdapter = new DataCenterAdapter(getActivity(), pageType);
            initHeaderView();
        }
        return dataCenterAdapter;
    }

    @Override
    protected void handleRefresh() {
        lazyLoad();
    }

    @Override
    protected int getRefreshMode() {
        return 3;
    }

}
