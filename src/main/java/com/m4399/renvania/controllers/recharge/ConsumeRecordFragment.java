/*
 * Fills a pull-to-refresh list with records from the pay-consumeLog.html endpoint by overriding
 * the hooks of BasePullToRefreshRecyclerFragment. The provider and adapter come from
 * createDataProvider and getAdapter. Both loadData and addRequestParams send requests through that
 * one provider. onLastPageReached copies the provider's list into the adapter. onSuccess checks
 * the provider's reply code: 0 posts a sticky loginOutDate event and closes the activity, and 400
 * shows the server message as a toast.
 */
package com.m4399.renvania.controllers.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.ConsumeRecordAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.record.ConsumeRecordProvider;
import com.m4399.renvania.entity.EventMessage;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.EventStats;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ItemSpaceDecoration;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 送礼记录
 */

public class ConsumeRecordFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Both fields are set only in getAdapter and createDataProvider. Every other method here
     * dereferences them, so those factories must run before any load, bind or result callback.
     */
    private ConsumeRecordAdapter consumeRecordAdapter;
    private ConsumeRecordProvider consumeRecordProvider;

    /**
     * The title is set in the constructor, so it needs no view or activity to be in place.
     */
    public ConsumeRecordFragment() {
        setTitle("送礼记录");
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        consumeRecordAdapter = new ConsumeRecordAdapter();
        return consumeRecordAdapter;
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        consumeRecordProvider = new ConsumeRecordProvider();
        return consumeRecordProvider;
    }

    @Override
    public void onItemClick(View v, int which) {

    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // For code 0, postSticky keeps the loginOutDate event on the bus, so a subscriber that
        // registers after this activity finishes still receives it. getActivity must be non-null
        // at this point.
        if (consumeRecordProvider.getCode() == 0) {
            EventBus.getDefault().postSticky(new EventMessage("loginOutDate"));
            getActivity().finish();
        } else if (consumeRecordProvider.getCode() == 400) {
            ToastUtil.showToast(getActivity(), consumeRecordProvider.getMessage());
        }
    }

    @Override
    protected void loadData() {
        // Requests the list with null params, so no paging value is sent; handleRefresh reuses
        // this call.
        consumeRecordProvider.loadData("pay-consumeLog.html", 0, null);
    }

    @Override
    protected void onLastPageReached() {
        // When not loading more, the old rows are cleared first, so refreshing a list of 10 rows
        // that returns 10 shows 10, not 20; while loading more, the new rows are appended.
        if (!isLoadingMore()) {
            consumeRecordAdapter.clear();
        }
        consumeRecordAdapter.addAll(consumeRecordProvider.getList());
    }

    @Override
    protected int getRefreshMode() {
        // Every record fragment in this package returns the same mode, 2.
        return 2;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected void addRequestParams(RequestParams requestParam) {
        // The given params go to the same endpoint unchanged, with no end_id added. Each call also
        // logs a recharge_refresh stats event whose type value names this screen.
        consumeRecordProvider.loadData("pay-consumeLog.html", 0, requestParam);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("类型", "送礼记录");
        EventStats.onEvent("recharge_refresh", hashMap);
    }

    @Override
    protected View getEmptyView() {
        EmptyView emptyView = new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty, "暂无送礼记录");
        return emptyView;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Items are spaced by 16 passed through DensityUtil.dip2px with the activity, so
        // getActivity must be non-null when the decoration is built.
        ItemSpaceDecoration ceshiDecortion = new ItemSpaceDecoration(0);
        ceshiDecortion.setSpace(DensityUtil.dip2px(getActivity(), 16.0F));
        return ceshiDecortion;
    }
}
