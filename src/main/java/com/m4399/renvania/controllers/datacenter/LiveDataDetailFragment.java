/*
 * Shows a pull-to-refresh list of live-streaming summary data for one page type. The type is
 * stored in the fragment arguments and sent with the action "tv" to "dC.html" through a
 * DcSummaryProvider. The fragment keeps that provider as its data source. When the last page is
 * reached, the provider's entries replace the adapter contents. On success, response code 101 is
 * passed up to the parent fragment.
 */
package com.m4399.renvania.controllers.datacenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.LiveDataAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.statistics.DcSummaryProvider;

public class LiveDataDetailFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * The page type, 1 to 4, is sent as the request's "type" parameter.
     */
    public static final String PAGE_TYPE_KEY = "page_type";
    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_2 = 2;
    public static final int PAGE_TYPE_3 = 3;
    public static final int PAGE_TYPE_4 = 4;
    private int pageType;
    private LiveDataAdapter liveDataAdapter;

    private DcSummaryProvider summaryProvider;

    @Override
    protected void initViews() {
        super.initViews();


        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void lazyLoad() {
        // Both the first load and every refresh send this same request, built from pageType.
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", pageType);
        requestParams.put("action", "tv");
        summaryProvider.request("dC.html", 0, requestParams);
    }

    /**
     * Fragment arguments survive recreation, so the page type is kept when the system restores the
     * fragment.
     */
    public static LiveDataDetailFragment newInstance(int pageType) {
        LiveDataDetailFragment liveDataDetailFragment = new LiveDataDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PAGE_TYPE_KEY, pageType);
        liveDataDetailFragment.setArguments(arguments);
        return liveDataDetailFragment;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent selfIntent) {
        // The intent is ignored here. A missing argument falls back to PAGE_TYPE_1.
        pageType = getArguments().getInt(PAGE_TYPE_KEY, PAGE_TYPE_1);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // The provider is kept in a field so later callbacks can read its entries and response
        // code.
        summaryProvider = new DcSummaryProvider();
        return summaryProvider;
    }

    @Override
    protected void onLastPageReached() {
        // This guard skips updates once the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        // The whole list is replaced rather than appended, so a refresh never duplicates rows.
        liveDataAdapter.replaceAll(summaryProvider.getEntries());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // The adapter is created lazily, and the same instance is returned on later calls.
        if (liveDataAdapter == null)
            liveDataAdapter = new LiveDataAdapter();
        return liveDataAdapter;
    }

    @Override
    protected void handleRefresh() {
        lazyLoad();
    }

    @Override
    protected int getRefreshMode() {
        return 3;
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onSuccess() {
        // This guard returns before the base success handling if the fragment is no longer
        // attached.
        if (getActivity() == null) {
            return;
        }
        super.onSuccess();
        // Code 101 makes the parent LiveDataFragment update via showNoAnchor(true), only when
        // this page is nested in it.
        if (summaryProvider.getCode() == 101) {

            if (getParentFragment() != null && getParentFragment() instanceof LiveDataFragment) {
                ((LiveDataFragment) getParentFragment()).showNoAnchor(true);
            }

        }
    }

}
