/*
 * A pull-to-refresh list of recommended users, loaded from the recommend-list endpoint with
 * request type 2. The base class gets the provider and adapter through createDataProvider and
 * getAdapter. onLastPageReached puts the loaded users in the adapter and passes the filter options
 * to UserFilterHelper. Choosing a filter applies it to the adapter and refills the list from the
 * provider's users, so no new request is made.
 */
package com.m4399.renvania.controllers.mycircle;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.adapter.base.BaseListAdapter;
import com.m4399.renvania.adapters.RecommendUserAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.ListDataProvider;
import com.m4399.renvania.dataprovider.intelligent.IntelligentDataProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.helpers.UserFilterHelper;
import com.m4399.renvania.util.AnalyticsTracker;

import java.util.HashMap;

public class IntelligentListFragment extends BasePullToRefreshRecyclerFragment {

    private IntelligentDataProvider dataProvider;

    private RecommendUserAdapter adapter;

    private UserFilterHelper filterHelper;


    /**
     * Called by the parent on follow events; it does nothing until data has loaded and initViews
     * has built the helper.
     */
    public void updateFilter(){
        if (dataProvider.hasData()) {
            if(filterHelper != null)
            {
                filterHelper.setFilterData(dataProvider.getFilterData());
            }
        }

    }


    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("游拍达人");

        initFilter();
    }

    @Override
    protected BaseListAdapter getAdapter() {
        adapter = new RecommendUserAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void handleRefresh() {
        // Skips the request when the fragment is not attached to an activity.
        if(getActivity() != null){
            loadData();
        }
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("type", 2);
        dataProvider.sendRequest("follow-recList.html", 0, params);
    }

    @Override
    public void onItemClick(View v, int position) {
        AnalyticsTracker.onEvent("findfriend_intelligent_list_click");
        // Opens the personal page of the user at the tapped position.
        User user = adapter.getItem(position);
        PersonalActivity.enterActivity(getActivity(), user.getId());
    }

    @Override
    protected ListDataProvider createDataProvider() {
        dataProvider = new IntelligentDataProvider();
        return dataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // An empty result clears the list. Otherwise the list shows the new users, through the
        // selected filters, and the filter options are refreshed from the new data.
        if (dataProvider.hasData()) {
            adapter.replaceAll(dataProvider.getUsers());
            if(filterHelper != null)
            {
                filterHelper.setFilterData(dataProvider.getFilterData());
            }
        }else {
            adapter.clear();
        }
    }

    public void initFilter(){
        filterHelper = new UserFilterHelper(getActivity());
        filterHelper.setFilterSelectListener(new UserFilterHelper.FilterSelectListener() {
            @Override
            public void onFilterSelected(HashMap<String, String> selectedFilters) {
                // Filters are set before replaceAll so the refill uses them.
                adapter.setFilters(selectedFilters);
                adapter.replaceAll(dataProvider.getUsers());
            }
        });

    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Besides adding type 2, this also sends the request itself.
        params.put("type", 2);
        dataProvider.sendRequest("follow-recList.html", 0, params);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }


}
