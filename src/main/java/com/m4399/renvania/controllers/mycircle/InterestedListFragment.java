/*
 * Shows users who may interest the viewer, fetched from the recommend-list endpoint with request
 * type 3 and a needle value, with a change button that fetches another batch and a filter helper.
 * The first load uses needle 2. Each successful response stores the provider's needle, and the
 * next change request sends it back. The response handler clears the list and shows loading before
 * a request, fills the list and filter options on success, and re-enables the change button after
 * success or failure.
 */
package com.m4399.renvania.controllers.mycircle;

import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapters.InterestedUserAdapter;
import com.m4399.renvania.controllers.BaseContentFragment;
import com.m4399.renvania.dataprovider.ResponseHandler;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.interested.InterestedDataProvider;
import com.m4399.renvania.helpers.UserFilterHelper;
import com.m4399.renvania.util.AnalyticsTracker;

import java.util.HashMap;

import org.json.JSONObject;

public class InterestedListFragment extends BaseContentFragment {

    private InterestedDataProvider dataProvider;
    private InterestedUserAdapter adapter;
    private UserFilterHelper filterHelper;

    private Button changeButton;
    /**
     * Starts at 2, the needle loadData sends, and is replaced by the needle from each response
     * that has data.
     */
    private int recommendType = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.m4399_fragment_interested_list, container, false);
        return contentView;
    }

    @Override
    public ViewGroup getContainerView() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    protected void initDataProvider() {
        dataProvider = new InterestedDataProvider();
        dataProvider.setResponseHandler(new ResponseHandler() {
            @Override
            public void onFailure(Throwable throwable, String content,
                                  ResponseStatus responseStatus, JSONObject errorJsonObject) {
                // Only a lost network shows the network-anomaly view and hides the change button;
                // other failures leave the list empty, because onBefore already cleared it.
                if (!responseStatus.isNetworkAvailable()) {
                    showNetworkAnomaly();
                    changeButton.setVisibility(View.GONE);
                }
                // Re-enabled here so the user can retry after the click handler disabled it.
                changeButton.setEnabled(true);
                onPageHidden();
            }

            @Override
            public void onBefore() {
                // Shows the button again, because an earlier offline failure may have hidden it.
                adapter.clearData();
                changeButton.setVisibility(View.VISIBLE);
                showLoading();
            }

            @Override
            public void onSuccess() {
                // An empty response keeps the list cleared and leaves recommendType unchanged.
                if (dataProvider.hasData()) {
                    filterHelper.setFilterData(dataProvider.getFilterData());
                    adapter.setData(dataProvider.getUsers());
                    recommendType = dataProvider.getNeedle();
                }
                changeButton.setEnabled(true);
                hideLoading();
                onPageHidden();
            }

        });
    }

    @Override
    protected void setupViews() {
        setPageTitle(" 可能感兴趣");

        changeButton = (Button) getView().findViewById(R.id.btn_change);
        changeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsTracker.onEvent("findfriend_interested_button_change_click");
                RequestParams requestParams = new RequestParams();
                requestParams.put("type", 3);
                // Sends back the needle from the last response, so each tap asks for the next
                // batch.
                requestParams.put("needle", recommendType);
                dataProvider.sendRequest("follow-recList.html", 0, requestParams);
                // Stays disabled until the handler gets a response, so taps cannot stack requests.
                changeButton.setEnabled(false);
            }
        });

        ListView listView = (ListView) getView().findViewById(R.id.lv_interested);
        adapter = new InterestedUserAdapter(getActivity());
        listView.setAdapter(adapter);

        initFilter();
    }

    @Override
    protected void handleRefresh() {
        if(getActivity() != null){
            loadData();
        }
    }

    @Override
    protected void loadData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", 3);
        // Always starts from needle 2, whatever recommendType holds.
        requestParams.put("needle", 2);
        dataProvider.sendRequest("follow-recList.html", 0, requestParams);
    }

    public void initFilter() {
        filterHelper = new UserFilterHelper(getActivity());
        filterHelper.setFilterSelectListener(new UserFilterHelper.FilterSelectListener() {
            @Override
            public void onFilterSelected(HashMap<String, String> selectedFilters) {
                // The filters are set first so that setData shows the provider's users through
                // them.
                adapter.setFilters(selectedFilters);
                adapter.setData(dataProvider.getUsers());
            }
        });

    }

    /**
     * Called by the parent on follow events; it does nothing until data has loaded and setupViews
     * has built the helper.
     */
    public void refreshFilter(){
        if (dataProvider.hasData()) {
            if(filterHelper != null)
            {
                filterHelper.setFilterData(dataProvider.getFilterData());
            }
        }

    }

}
