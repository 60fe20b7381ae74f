/*
 * Displays records from the tvGuardian-userRecord.html endpoint in a pull-to-refresh list built on
 * BasePullToRefreshRecyclerFragment. The provider and adapter created by the two factory overrides
 * are kept in fields and reused by every later callback. The first request sends null params, and
 * later requests add the provider's end id as end_id. A reply code of 0 leads onSuccess to post a
 * sticky loginOutDate event and finish the activity.
 */
package com.m4399.renvania.controllers.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.GuardianRecordAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.record.GuardianRecordProvider;
import com.m4399.renvania.entity.EventMessage;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.ItemSpaceDecoration;

import org.greenrobot.eventbus.EventBus;

/**
 * 守护记录
 */

public class GuardianRecordFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Both fields are set only in getAdapter and createDataProvider. Every loading, binding and
     * result method below dereferences them.
     */
    private GuardianRecordAdapter guardianRecordAdapter;
    private GuardianRecordProvider guardianRecordProvider;

    public GuardianRecordFragment() {
        setTitle("守护记录");
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        guardianRecordAdapter = new GuardianRecordAdapter();
        return guardianRecordAdapter;
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        guardianRecordProvider = new GuardianRecordProvider();
        return guardianRecordProvider;
    }

    @Override
    public void onItemClick(View v, int which) {

    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Code 0 posts a sticky loginOutDate event, so later subscribers still see it, and
        // finishes the activity; getActivity must be non-null.
        if (guardianRecordProvider.getCode() == 0) {
            EventBus.getDefault().postSticky(new EventMessage("loginOutDate"));
            getActivity().finish();
        }
    }

    @Override
    protected void loadData() {
        // Null params send no end_id; pull-to-refresh reuses this call.
        guardianRecordProvider.loadData("tvGuardian-userRecord.html", 0, null);
    }

    @Override
    protected void onLastPageReached() {
        // Clearing on a non-incremental load keeps a refresh from stacking rows: 5 shown plus 5
        // returned leaves 5. Loading more appends the new list.
        if (!isLoadingMore()) {
            guardianRecordAdapter.clear();
        }
        guardianRecordAdapter.addAll(guardianRecordProvider.getList());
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
        // The provider's end id is put into the params before every paged request to the endpoint
        // loadData uses.
        requestParam.put("end_id", guardianRecordProvider.getEndId());
        guardianRecordProvider.loadData("tvGuardian-userRecord.html", 0, requestParam);
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty, "暂无守护记录");
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The spacing is 16 passed through DensityUtil.dip2px with the current activity.
        ItemSpaceDecoration ceshiDecortion = new ItemSpaceDecoration(0);
        ceshiDecortion.setSpace(DensityUtil.dip2px(getActivity(), 16.0F));
        return ceshiDecortion;
    }
}
