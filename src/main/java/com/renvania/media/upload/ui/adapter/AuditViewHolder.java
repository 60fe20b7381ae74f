/*
 * Fills one audit-list row from a Video: thumbnail, title, upload date, and a state block chosen
 * by the audit state. initView resolves the child views, bindData rewrites them for each video,
 * and the delete and republish views are exposed so the adapter can attach click handlers.
 */
package com.renvania.media.upload.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.upload.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.upload.dataprovider.Video;

public class AuditViewHolder extends RefreshViewHolder {
    private RoundedImageView thumbnailView;
    private TextView titleView;//视频标题
    private TextView auditStateView;//审核状态
    private TextView uploadDateView;//上传日期
    private TextView failReasonView;//失败原因
    private TextView republishView;//重新上传
    private ImageView deleteView;//删除

    /**
     * Audit state codes compared against Video.getAuditState(); any other value leaves the state
     * block as the previous binding left it.
     */
    private final static int STATE_NORMAL = 1;//普通状态
    private final static int STATE_FAILED = 2;//审核未通过状态

    public AuditViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bindData(Video video) {
        // Cleared first so a recycled row never keeps the last video's picture while loading, or
        // at all when this video has no thumbnail URL.
        thumbnailView.setImageBitmap(null);
        if (!TextUtils.isEmpty(video.getThumbnailUrl())) {
            ImageUtil.load(getContext(), video.getThumbnailUrl(), thumbnailView);
        }
        titleView.setText(video.getTitle());
        uploadDateView.setText(video.getUploadDate());

        switch (video.getAuditState()){
            case STATE_NORMAL:
                auditStateView.setText(video.getAuditStateText());
                uploadDateView.setVisibility(View.VISIBLE);
                failReasonView.setVisibility(View.GONE);
                republishView.setVisibility(View.GONE);
                break;
            case STATE_FAILED:
                // Failed rows use this fixed label instead of the video's own state text.
                auditStateView.setText("审核未通过");
                failReasonView.setText(video.getFailReason());
                failReasonView.setVisibility(View.VISIBLE);
                // The republish button and the upload date share the slot: exactly one is visible,
                // depending on canRepublish.
                if(video.canRepublish()){
                    republishView.setVisibility(View.VISIBLE);
                    uploadDateView.setVisibility(View.GONE);
                }else{
                    republishView.setVisibility(View.GONE);
                    uploadDateView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public View getDeleteView(){
        return deleteView;
    }

    public View getRepublishView(){
        return republishView;
    }

    @Override
    protected void initView() {
        thumbnailView = findViewById(R.id.riv_video_thumbnail);
        auditStateView = findViewById(R.id.tv_video_audit_state);
        titleView = findViewById(R.id.tv_video_title);
        uploadDateView = findViewById(R.id.tv_upload_date);
        failReasonView = findViewById(R.id.tv_upload_fail_reason);
        republishView = findViewById(R.id.tv_republish);
        deleteView = findViewById(R.id.iv_delete);
    }

}
