/*
 * Binds audit-list rows: each Video is drawn by an AuditingViewHolder, and this adapter wires the
 * row's delete and republish buttons. Delete passes the video id and row position to an optional
 * listener set through setOnClickItemDeleteListener. Republish passes the Video to the callback
 * held by the UploadManager singleton. Either path does nothing when its receiver is null.
 */
package com.renvania.media.upload.ui.adapter;

import android.view.View;

import app.ui.click.SingleClickListener;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.upload.R;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.Video;
import com.renvania.media.upload.listener.OnClickItemDeleteListener;

import media.upload.callback.UploadCallback;

/**
 * 审核列表适配器
 */
public class AuditingAdapter extends BaseRefreshAdapter<Video, AuditingViewHolder> {

    @Override
    protected int getItemLayoutId(int position) {
        // Position is ignored, so every row uses the same layout.
        return R.layout.m4399_ypsdk_view_audit_item;
    }

    private OnClickItemDeleteListener mOnClickItemDeleteListener;

    public void setOnClickItemDeleteListener(OnClickItemDeleteListener deleteListener) {
        this.mOnClickItemDeleteListener = deleteListener;
    }

    @Override
    protected AuditingViewHolder createItemViewHolder(View itemView, int viewType) {
        return new AuditingViewHolder(itemView.getContext(), itemView);
    }

    @Override
    protected void onBindItemViewHolder(AuditingViewHolder holder, final Video model, final int index) {
        holder.bindModel(model);
        // Listeners are set again on each bind, so a recycled holder reports the video and index
        // of its latest binding.
        holder.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickItemDeleteListener) {
                    mOnClickItemDeleteListener.onClick(model.getVideoId(), index);
                }
            }
        });
        holder.getRepublishBtn().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UploadCallback router = UploadManager.getInstance().getCallback();
                if (router != null) {
                    router.onVideoSelected(view.getContext(), model);
                }
            }
        });
    }
}
