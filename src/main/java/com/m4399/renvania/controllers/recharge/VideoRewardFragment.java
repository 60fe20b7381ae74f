/*
 * Fills a pull-to-refresh list from the reward-giveLog.html endpoint by overriding hooks of
 * BasePullToRefreshRecyclerFragment. The VideoRewardProvider performs both the null-params request
 * in loadData and the paged request in addRequestParams, which adds end_id from the provider.
 * onLastPageReached moves the provider's list into the VideoRewardAdapter. A reply code of 0 in
 * onSuccess posts a sticky loginOutDate event and closes the activity.
 */
package com.m4399.renvania.controllers.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.VideoRewardAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.BaseDataProvider;
import com.m4399.renvania.dataprovider.record.VideoRewardProvider;
import com.m4399.renvania.entity.EventMessage;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.ItemSpaceDecoration;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频打赏记录
 */

public class VideoRewardFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Both fields are set only by createDataProvider and getAdapter. All later callbacks
     * dereference them.
     */
    private VideoRewardProvider videoRewardProvider;
    private VideoRewardAdapter videoRewardAdapter;

    /**
     * The title is fixed at construction, so it needs no attached activity.
     */
    public VideoRewardFragment() {
        setTitle("视频打赏记录");
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        videoRewardAdapter = new VideoRewardAdapter();
        return videoRewardAdapter;
    }

    @Override
    protected BaseDataProvider createDataProvider() {
        videoRewardProvider = new VideoRewardProvider();
        return videoRewardProvider;
    }

    @Override
    public void onItemClick(View v, int which) {

    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        ItemSpaceDecoration ceshiDecortion = new ItemSpaceDecoration(0);
        // The gap is 16 passed through DensityUtil.dip2px with the activity, the same spacing
        // every record screen here uses.
        ceshiDecortion.setSpace(DensityUtil.dip2px(getActivity(), 16.0F));
        return ceshiDecortion;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Code 0 posts loginOutDate as a sticky event, still delivered to subscribers that
        // register afterwards, then finishes the activity; other codes add nothing here.
        if (videoRewardProvider.getCode() == 0) {
            EventBus.getDefault().postSticky(new EventMessage("loginOutDate"));
            getActivity().finish();
        }
    }

    @Override
    protected void loadData() {
        // Sends no params and so no end_id. Pull-to-refresh reaches this through handleRefresh.
        videoRewardProvider.loadData("reward-giveLog.html", 0, null);
    }

    @Override
    protected void onLastPageReached() {
        // When not loading more, old rows are dropped first: 6 shown and 6 returned leave 6.
        // Loading more appends.
        if (!isLoadingMore()) {
            videoRewardAdapter.clear();
        }
        videoRewardAdapter.addAll(videoRewardProvider.getList());
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty, "暂无消费记录");
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected void addRequestParams(RequestParams requestParam) {
        // The provider's current end id is sent as end_id on each paged request to the endpoint
        // loadData uses.
        requestParam.put("end_id", videoRewardProvider.getEndId());
        videoRewardProvider.loadData("reward-giveLog.html", 0, requestParam);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }
}
