/*
 * Lists the upload tasks held by UploadManager, with pull-to-refresh disabled. The adapter is
 * built over UploadManager's task list. When the page starts and whenever a row's delete is
 * clicked, a parent UploadVideoFragment is asked to refresh its title count. getItemCount reports
 * the adapter's data size.
 */
package com.renvania.media.upload.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.media.upload.R;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.listener.OnClickItemDeleteListener;
import com.renvania.media.upload.ui.adapter.UploadingAdapter;

/**
 * 描述：
 *     上传中界面
 */
public class UploadingFragment extends RecyclerRefreshFragment {

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Refreshes the parent's title count as soon as the page starts.
        if (getParentFragment() instanceof UploadVideoFragment) {
            ((UploadVideoFragment) getParentFragment()).refreshTitleCount();
        }
    }

    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        // DISABLED turns off both refresh and load-more, because the list comes only from local
        // upload tasks.
        return BasePullToRefreshFragment.Mode.DISABLED;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        // The adapter is built directly over UploadManager's task list rather than from a network
        // request.
        UploadingAdapter adapter = new UploadingAdapter(UploadManager.getInstance().getTasks());
        // The click only updates the parent's title count. videoId and position are not used here.
        adapter.setOnClickItemDeleteListener(new OnClickItemDeleteListener() {
            @Override
            public void onClick(int videoId, int position) {
                // 如果是存在父fragment则需要父fragment刷数据
                if (getParentFragment() instanceof UploadVideoFragment) {
                    ((UploadVideoFragment) getParentFragment()).refreshTitleCount();
                }
            }
        });
        return adapter;
    }

    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        EmptyHolder viewHolder = EmptyHolder.create(recyclerView);
        viewHolder.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        viewHolder.setEmptyImage(R.drawable.m4399_ypsdk_png_common_empty);
        viewHolder.setEmptyNote("暂无视频");
        viewHolder.setEmptyNoteColor(getResources().getColor(R.color.renvania_framework_text_secondary_color));
        return viewHolder;
    }


    @Override
    protected RecyclerView.ItemDecoration createCustomItemDecoration() {
        return createItemDecoration();
    }

    /**
     * @return 当前列表item的数量
     */
    public int getItemCount() {

        // adapter is the base class field. The method returns 0 until it has been assigned.
        return adapter != null ? adapter.getDataSize() : 0;
    }
}
