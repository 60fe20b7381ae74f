/*
 * Lists records from the groupPool-log.html endpoint as a pull-to-refresh list on
 * BasePullToRefreshRecyclerFragment. One FamilyRecordProvider performs every request. Both
 * loadData and addRequestParams call the same endpoint; the first passes null params, and the
 * second passes whatever params it receives without adding end_id. onLastPageReached copies the
 * provider's list into the adapter. onSuccess finishes the activity after a reply with code 0.
 */
package com.m4399.renvania.controllers.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.FamilyRecordAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.record.FamilyRecordProvider;
import com.m4399.renvania.entity.EventMessage;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.ItemSpaceDecoration;

import org.greenrobot.eventbus.EventBus;

/**
 * 公会记录
 */

public class FamilyRecordFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Both fields are filled only by getAdapter and createDataProvider. onLastPageReached, loadData and
     * onSuccess all dereference them.
     */
    private FamilyRecordAdapter familyRecordAdapter;
    private FamilyRecordProvider familyRecordProvider;


    @Override
    protected BaseRecyclerAdapter getAdapter() {
        familyRecordAdapter = new FamilyRecordAdapter();
        return familyRecordAdapter;
    }

    /**
     * Sets the title at construction time, independent of the view or the activity.
     */
    public FamilyRecordFragment() {
        setTitle("公会记录");
    }

    @Override
    protected void onLastPageReached() {
        // On a fresh load the adapter is cleared before the new list is added, so refreshed rows
        // replace the old ones rather than doubling them; while loading more, rows are appended.
        if (!isLoadingMore()) {
            familyRecordAdapter.clear();
        }
        familyRecordAdapter.addAll(familyRecordProvider.getList());
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        familyRecordProvider = new FamilyRecordProvider();
        return familyRecordProvider;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        ItemSpaceDecoration ceshiDecortion =
                new ItemSpaceDecoration(0);
        // The item gap is 16 passed through DensityUtil.dip2px, which needs the activity to be
        // attached.
        ceshiDecortion.setSpace(DensityUtil.dip2px(getActivity(), 16.0F));
        return ceshiDecortion;
    }

    @Override
    protected View getEmptyView() {

        // The view is built with the activity and the common empty drawable. It needs a non-null
        // activity whenever the base class asks for it.
        EmptyView emptyView = new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty,
                "暂无公会消费记录");
        return emptyView;

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected void loadData() {
        // No params are sent, and handleRefresh routes through here.
        familyRecordProvider.loadData("groupPool-log.html", 0, null);
    }

    @Override
    protected void addRequestParams(RequestParams requestParam) {
        // The received params are forwarded as they are, with no end_id added, unlike the
        // exchange, guardian, luck and video screens in this package.
        familyRecordProvider.loadData("groupPool-log.html", 0, requestParam);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Code 0 posts loginOutDate as a sticky event, so subscribers registering later still get
        // it, and closes the host activity.
        if (familyRecordProvider.getCode() == 0) {
            EventBus.getDefault().postSticky(new EventMessage("loginOutDate"));
            getActivity().finish();
        }
    }

}
