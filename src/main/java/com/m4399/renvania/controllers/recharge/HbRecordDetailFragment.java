/*
 * Shows a pull-to-refresh list of income and expense records for one record type. The type comes
 * from the "type" argument set by newInstance, and initIntentData also uses it to pick the page
 * title. loadData either shows data handed over through setPendingData without a request, or
 * requests user-hbLog.html for that type. Load-more sends the type plus the provider's end id, and
 * onLastPageReached clears the list first unless it is loading more. A response code of 0 posts a
 * "loginOutDate" event and finishes the hosting activity.
 */
package com.m4399.renvania.controllers.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.HbRecordAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.recharge.HbLogProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.HbRecord;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.widget.DividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 收支详情
 */

public class HbRecordDetailFragment extends BasePullToRefreshRecyclerFragment {

    private HbLogProvider hbLogProvider;
    private HbRecordAdapter hbRecordAdapter;

    /**
     * 收支详情类型
     */
    private int type;

    /**
     * pendingData stays true from setPendingData until the next loadData consumes records, hasMore
     * and position.
     */
    private boolean pendingData; // 是否有待定的数据
    private List<HbRecord> records;
    private boolean hasMore;
    private int position;

    public static HbRecordDetailFragment newInstance(int type) {
        HbRecordDetailFragment fragment = new HbRecordDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            // A type without a case here leaves the page title unset.
            switch (type) {
                case 1:
                    setPageTitle("送礼记录");
                    break;

                case 2:
                    setPageTitle("兑换记录");
                    break;

                case 3:
                    setPageTitle("守护记录");
                    break;

                case 4:
                    setPageTitle("视频记录");
                    break;

                case 5:
                    setPageTitle("抽奖记录");
                    break;

                case 6:
                    setPageTitle("公会记录");
                    break;

                case 100:
                    setPageTitle("其他记录");
                    break;
            }
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        hbLogProvider = new HbLogProvider();
        return hbLogProvider;
    }

    @Override
    protected void onLastPageReached() {
        // A refresh clears old rows so the new first page replaces them; loading more appends.
        if (!isLoadingMore()) {
            hbRecordAdapter.clear();
        }
        hbRecordAdapter.addAll(hbLogProvider.getRecords());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        hbRecordAdapter = new HbRecordAdapter();
        return hbRecordAdapter;
    }

    @Override
    protected void handleRefresh() {
        // Refresh goes through loadData, so unconsumed pending data is shown instead of a request
        // being sent.
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The cast relies on createDivider returning a DividerItemDecoration; rows get a 16dp left
        // inset.
        DividerItemDecoration divider = (DividerItemDecoration) createDivider();
        divider.setLeftPadding(DensityUtil.dip2px(getActivity(), 16.0F));
        return divider;
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected void loadData() {
        // Pending data is used once: the flag is cleared here, so later loads go to the network.
        // Nothing is shown from it unless records is non-null.
        if (pendingData && records != null) {
            pendingData = false;
            hbLogProvider.setHasMore(hasMore);
            // position becomes the end id that addRequestParams sends with the next page request.
            hbLogProvider.setEndId(position);
            // An empty handed-over list shows the empty view instead of the adapter.
            if (records.size() == 0) {
                showEmpty();
            } else {
                if (!hasMore) {
                    refreshAdapter();
                }
                hbRecordAdapter.replaceAll(records);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.put("type", type);
        hbLogProvider.request("user-hbLog.html", 0, params);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // After the superclass handles the response, code 0 posts "loginOutDate" and finishes the
        // hosting activity, unless that activity is already destroyed.
        if (hbLogProvider.getCode() == 0) {
            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                return;
            }
            EventBus.getDefault().post(new EventMessage("loginOutDate"));
            getActivity().finish();
        }
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty, "暂无记录");
    }

    /**
     * Only stores the data; it takes effect at the next loadData call.
     */
    public void setPendingData(List<HbRecord> records, boolean hasMore, int position) {
        pendingData = true;
        this.records = records;
        this.hasMore = hasMore;
        this.position = position;
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // The load-more request carries end_id from the provider, set either by the previous
        // response or by pending data in loadData.
        params.put("type", type);
        params.put("end_id", hbLogProvider.getEndId());
        hbLogProvider.request("user-hbLog.html", 0, params);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

}
