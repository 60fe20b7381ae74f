/*
 * Shows a pull-to-refresh list of change records: exchange records (type 1, the default) or
 * withdrawal records (type 2), chosen by the fragment's type argument. initIntentData sets
 * recordType and the ypsafe token. The title, data provider, adapter, empty view and click
 * handling then all branch on that value. Each request posts both values to money-record.html
 * through recordProvider.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.WithdrawRecordAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.withdraw.WithdrawRecordListProvider;
import com.m4399.renvania.entity.WithdrawRecordInfo;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.widget.TitleBar;

/**
 * 零钱收支记录Fragment
 */
public class MoneyRecordFragment extends BasePullToRefreshRecyclerTitleFragment {
    private WithdrawRecordAdapter recordAdapter;
    private WithdrawRecordListProvider recordProvider;
    private TitleBar titleBar;
    private int recordType;
    private String ypsafeToken;


    @Override
    protected void initViews() {
        super.initViews();
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(recordType == 1 ? "兑换零钱记录" : "提现记录");
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("type", recordType);
        params.put("ypsafe", ypsafeToken);
        recordProvider.request("money-record.html", 0, params);
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {

        // Read from the fragment arguments, not the intent. createDataProvider and getAdapter pass
        // this value on, so it must be set before they run.
        recordType = getArguments().getInt("type", 1);
        ypsafeToken = AppConfig.getDeviceId();
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        recordProvider = new WithdrawRecordListProvider(recordType);
        return recordProvider;
    }

    @Override
    protected void onLastPageReached() {
        // Once the last page is reached, the adapter is reset to the provider's full record list
        // instead of being appended to.
        recordAdapter.replaceAll(recordProvider.getRecords());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        recordAdapter = new WithdrawRecordAdapter(recordType);
        return recordAdapter;
    }

    @Override
    protected void handleRefresh() {
        // A refresh repeats the initial load with the same type and token.
        loadData();
    }

    /**
     * Besides filling params, this also fires the request, using the same values as loadData.
     */
    @Override
    protected void addRequestParams(RequestParams params) {
        params.put("type", recordType);
        params.put("ypsafe", ypsafeToken);
        recordProvider.request("money-record.html", 0, params);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only withdrawal rows open a detail screen, passing the record id and false; taps on
        // exchange rows do nothing.
        if (recordType == 2) {
            //提现记录 ，点击详情
            WithdrawRecordInfo recordInfo=recordAdapter.getItem(position);
            WithdrawDetailActivity.enterActivity(activity,recordInfo.getId(),false);
        }
    }

    @Override
    protected View getEmptyView() {
        //空数据展示
        if (recordType == 2) {
            return new EmptyView(getActivity(), R.drawable.m4399_png_withdraw_no_data, "暂无提现记录");
        } else {
            return new EmptyView(getActivity(), R.drawable.m4399_png_withdraw_no_data, "暂无兑换记录");
        }
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }
}
