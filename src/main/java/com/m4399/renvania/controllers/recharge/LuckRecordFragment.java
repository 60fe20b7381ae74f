/*
 * Shows records from the draw-consumeLog.html endpoint as a pull-to-refresh list on
 * BasePullToRefreshRecyclerFragment. Requests go through the LuckRecordProvider kept from
 * createDataProvider. loadData sends null params, and addRequestParams adds the provider's end id
 * as end_id. onLastPageReached copies the provider's list into the adapter kept from getAdapter.
 * onSuccess finishes the activity after posting a sticky loginOutDate event when the code is 0.
 */
package com.m4399.renvania.controllers.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.LuckRecordAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.record.LuckRecordProvider;
import com.m4399.renvania.entity.EventMessage;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.ItemSpaceDecoration;

import org.greenrobot.eventbus.EventBus;

/**
 * 盒币抽奖记录
 */

public class LuckRecordFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Both fields are filled only by the two factory overrides below, and all later callbacks
     * dereference them, so the factories must run first.
     */
    private LuckRecordAdapter luckRecordAdapter;
    private LuckRecordProvider luckRecordProvider;

    public LuckRecordFragment() {
        setTitle("盒币抽奖记录");
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        luckRecordAdapter = new LuckRecordAdapter();
        return luckRecordAdapter;
    }


    @Override
    protected BaseDataProvider createDataProvider() {
        luckRecordProvider = new LuckRecordProvider();
        return luckRecordProvider;
    }

    @Override
    public void onItemClick(View v, int which) {

    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // For code 0, postSticky keeps the event for subscribers that register later, and the host
        // activity is finished.
        if (luckRecordProvider.getCode() == 0) {
            EventBus.getDefault().postSticky(new EventMessage("loginOutDate"));
            getActivity().finish();
        }
    }

    @Override
    protected void loadData() {
        // No params, so no end_id; handleRefresh calls this too.
        luckRecordProvider.loadData("draw-consumeLog.html", 0, null);
    }

    @Override
    protected void onLastPageReached() {
        // A fresh load clears the adapter before adding the provider's list, so refreshed rows
        // replace the old ones; a load-more call appends.
        if (!isLoadingMore()) {
            luckRecordAdapter.clear();
        }
        luckRecordAdapter.addAll(luckRecordProvider.getList());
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
        // end_id comes from the provider's current end id and is added to every paged request.
        requestParam.put("end_id", luckRecordProvider.getEndId());
        luckRecordProvider.loadData("draw-consumeLog.html", 0, requestParam);
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty, "暂无抽奖记录");
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // A gap of 16 passed through DensityUtil.dip2px, which needs the activity to be attached.
        ItemSpaceDecoration ceshiDecortion = new ItemSpaceDecoration(0);
        ceshiDecortion.setSpace(DensityUtil.dip2px(getActivity(), 16.0F));
        return ceshiDecortion;
    }
}
