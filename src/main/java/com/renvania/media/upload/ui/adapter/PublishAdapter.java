/*
 * Binds published Video entries to PublishViewHolder rows. Each bind attaches a delete handler
 * that passes the video id and position to the listener from setProgressListener, and a
 * data-center entry handler that first reports a named event to the UploadCallbackHolder listener
 * and then passes the video id as text to the UploadManager callback's onFailure. It also shows
 * the bottom divider only on the final row.
 */
package com.renvania.media.upload.ui.adapter;

import android.view.View;

import app.ui.click.SingleClickListener;
import com.renvania.media.upload.R;
import media.upload.sdk.UploadCallbackHolder;
import media.upload.callback.ProgressListener;
import media.upload.callback.UploadCallback;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.Video;

public class PublishAdapter extends BaseRefreshAdapter<Video, PublishViewHolder> {
    private ProgressListener itemClickListener;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_publish_item;
    }

    @Override
    protected PublishViewHolder createItemViewHolder(View view, int viewType) {
        return new PublishViewHolder(view.getContext(), view);
    }

    @Override
    protected void onBindItemViewHolder(PublishViewHolder holder, final Video video, final int position) {
        holder.bindData(video);
        holder.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onProgress(video.getVideoId(), position);
                }
            }
        });

        holder.getDateEntryView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The event is sent before the callback, and each one is skipped on its own when
                // absent.
                if (UploadCallbackHolder.getInstance().getListener() != null) {
                    UploadCallbackHolder.getInstance().getListener().onReceive("upload_datacenter_entry_click", null);
                }
                UploadCallback uploadCallback = UploadManager.getInstance().getCallback();
                if (uploadCallback != null) {
                    uploadCallback.onFailure(v.getContext(), String.valueOf(video.getVideoId()));
                }
            }
        });

        // Only the last row shows the divider: with 5 items, position 4 gets VISIBLE and positions
        // 0 to 3 get GONE; both branches are needed because holders are recycled.
        if (position == getDataSize() - 1) {
            holder.getDividerView().setVisibility(View.VISIBLE);
        } else {
            holder.getDividerView().setVisibility(View.GONE);
        }
    }

    public void setProgressListener(ProgressListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
