/*
 * Shows records from the shop-orderList.html endpoint in a pull-to-refresh list built on
 * BasePullToRefreshRecyclerFragment. The provider made in createDataProvider performs every
 * request. The first request carries null params, and paged requests add the provider's end id as
 * end_id. onLastPageReached moves the provider's list into the adapter. onSuccess closes the
 * activity and posts a sticky loginOutDate event when the reply code is 0.
 */
package com.m4399.renvania.controllers.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.ExchangeRecordAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.record.ExchangeRecordProvider;
import com.m4399.renvania.entity.EventMessage;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.ItemSpaceDecoration;

import org.greenrobot.eventbus.EventBus;

/**
 * 兑换记录
 */

public class ExchangeRecordFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Both fields are assigned only in getAdapter and createDataProvider. loadData,
     * addRequestParams, onLastPageReached and onSuccess dereference them, so both factories must
     * have run before any of those.
     */
    private ExchangeRecordAdapter exchangeRecordAdapter;
    private ExchangeRecordProvider exchangeRecordProvider;

    public ExchangeRecordFragment() {
        setTitle("兑换记录");
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        exchangeRecordAdapter = new ExchangeRecordAdapter();
        return exchangeRecordAdapter;
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        exchangeRecordProvider = new ExchangeRecordProvider();
        return exchangeRecordProvider;
    }

    @Override
    public void onItemClick(View v, int which) {

    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Code 0 posts a sticky event, which later subscribers still receive, and then finishes
        // the host activity. No other code is handled here.
        if (exchangeRecordProvider.getCode() == 0) {
            EventBus.getDefault().postSticky(new EventMessage("loginOutDate"));
            getActivity().finish();
        }
    }

    @Override
    protected void loadData() {
        // Null params mean no end_id is sent; pull-to-refresh goes through this same call.
        exchangeRecordProvider.loadData("shop-orderList.html", 0, null);
    }

    @Override
    protected void onLastPageReached() {
        // A non-incremental load replaces the rows: with 8 rows shown and 8 returned, the list
        // ends with 8. Loading more appends instead.
        if (!isLoadingMore()) {
            exchangeRecordAdapter.clear();
        }
        exchangeRecordAdapter.addAll(exchangeRecordProvider.getList());
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected void addRequestParams(RequestParams requestParam) {
        // The provider's current end id is added before each paged request, which goes to the same
        // endpoint as loadData.
        requestParam.put("end_id", exchangeRecordProvider.getEndId());
        exchangeRecordProvider.loadData("shop-orderList.html", 0, requestParam);
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty, "暂无兑换记录");
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // 16 is converted through DensityUtil.dip2px with the activity, matching the gap used by
        // the other record screens.
        ItemSpaceDecoration ceshiDecortion = new ItemSpaceDecoration(0);
        ceshiDecortion.setSpace(DensityUtil.dip2px(getActivity(), 16.0F));
        return ceshiDecortion;
    }
}
