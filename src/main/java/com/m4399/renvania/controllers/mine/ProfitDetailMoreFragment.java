/*
 * Shows one day's profit breakdown: a date header, the day's total in 盒币, and one section view per
 * profit type. The day comes from the intent; loadData sends money-dayDetail.html with that day
 * and the device id. The provider callback drives the UI: onBefore shows loading, onError shows
 * the network error state, and onSuccess rebuilds the sections and hides loading. initData must
 * set profitProvider before loadData or showDetails use it.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.account.ProfitDetailList;
import com.m4399.renvania.entity.ProfitDaily;
import com.m4399.renvania.entity.ProfitDetail;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.renvania.framework.util.ActivityUtil;

import java.util.List;

import org.json.JSONObject;

public class ProfitDetailMoreFragment extends BaseFragment {
    private ProfitDaily profitDaily;
    private TextView dateView;
    private TextView totalHebiView;
    private LinearLayout sectionContainer;
    private ProfitDetailList profitProvider;

    /**
     * The header is filled in even when there are no details, and the container is cleared first
     * so that a refresh does not stack new sections under the old ones.
     */
    private void showDetails() {
        dateView.setText(profitDaily.getDate());
        totalHebiView.setText("总收益：" + profitDaily.getHbNum() + "盒币");
        sectionContainer.removeAllViews();
        if (!profitProvider.hasData()) {
            return;
        }
        // details and detailGroups are parallel lists: the summary at index i pairs with the group
        // at index i, so detailGroups must hold at least as many entries as details.
        final List<ProfitDetail> details = profitProvider.getDetails();
        final List<List<ProfitDetail>> detailGroups = profitProvider.getDetailGroups();
        for (int index = 0; index < details.size(); index++) {
            final ProfitDetail profitDetail = details.get(index);
            final ProfitDetailSectionView detailView = createSectionView(profitDetail, detailGroups.get(index));
            sectionContainer.addView(detailView);
        }
    }

    @Override
    protected void initData() {
        profitProvider = new ProfitDetailList();
        profitProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(final Throwable error, final String message, final ResponseStatus status, final JSONObject extra) {
                // Callbacks can arrive after the screen is closed, so UI work is skipped once the
                // activity is destroyed.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                showDetails();
                // The sections are built before loading is hidden.
                hideLoading();
            }
        });
    }

    @Override
    protected void initViews() {
        sectionContainer = (LinearLayout) findViewById(R.id.ll_sections);
        dateView = (TextView) findViewById(R.id.tv_date);
        totalHebiView = (TextView) findViewById(R.id.tv_total_hebi);
    }

    @Override
    protected void loadData() {
        // Without a ProfitDaily from the intent there is no day to ask for, so the screen closes
        // itself instead of sending a request.
        if (profitDaily == null) {
            getActivity().finish();
            return;
        }
        RequestParams params = new RequestParams();
        // Every hyphen is removed, so a hyphen-separated date string is sent as digits only.
        params.put("day", profitDaily.getDate().replace("-", ""));
        params.put("ypsafe", DeviceInfoUtils.getDeviceId());
        profitProvider.request("money-dayDetail.html", 0, params);
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_profit_detail_more, container, false);
    }

    @Override
    public ViewGroup getContentContainer() {
        // This relies on getView, so it only works after onCreateView has returned the inflated
        // layout.
        return (ViewGroup) getView().findViewById(R.id.fl_container);
    }

    @Override
    protected void initIntentData(final Bundle savedInstanceState, final Intent intent) {
        // Reads the object that ProfitDetailMoreActivity.enterActivity put in; it is null when the
        // screen is opened without it, which loadData handles.
        profitDaily = (ProfitDaily) intent.getSerializableExtra(ProfitDetailMoreActivity.EXTRA_PROFIT_DAILY);
    }

    private ProfitDetailSectionView createSectionView(final ProfitDetail profitDetail, final List<ProfitDetail> moreDetails) {
        ProfitDetailSectionView detailSectionView = new ProfitDetailSectionView(getActivity());
        detailSectionView.bindData(profitDetail, moreDetails);
        return detailSectionView;

    }
}
