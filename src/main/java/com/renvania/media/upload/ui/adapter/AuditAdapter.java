/*
 * Binds Video entries to AuditViewHolder rows and wires each row's two actions. A delete tap is
 * passed to the listener given to setProgressListener as the video id plus the bound position; a
 * republish tap hands the video to whatever callback UploadManager currently holds. Both handlers
 * are attached again on every bind, so a recycled row reports the video it now shows.
 */
package com.renvania.media.upload.ui.adapter;

import android.view.View;

import app.ui.click.SingleClickListener;
import com.renvania.media.upload.R;
import media.upload.callback.ProgressListener;
import media.upload.callback.UploadCallback;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.Video;

public class AuditAdapter extends BaseRefreshAdapter<Video, AuditViewHolder> {
    /**
     * Receives delete taps through onProgress; while it is null, delete taps do nothing.
     */
    private ProgressListener itemClickListener;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_audit_item;
    }

    @Override
    protected AuditViewHolder createItemViewHolder(View view, int viewType) {
        return new AuditViewHolder(view.getContext(), view);
    }

    @Override
    protected void onBindItemViewHolder(AuditViewHolder holder, final Video video, final int position) {
        holder.bindData(video);
        holder.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onProgress(video.getVideoId(), position);
                }
            }
        });
        holder.getRepublishView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The callback is looked up at tap time, so one registered after binding is still
                // used; with none registered the tap is ignored.
                UploadCallback uploadCallback = UploadManager.getInstance().getCallback();
                if (uploadCallback != null) {
                    uploadCallback.onVideoSelected(v.getContext(), video);
                }
            }
        });
    }

    public void setProgressListener(ProgressListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
