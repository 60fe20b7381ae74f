/*
 * Fills one audit-list row from a Video: initView looks up the child views once, then bindModel
 * sets the thumbnail, title, date and a state-dependent set of visible views. Audit state 1 shows
 * the model's own state text along with the upload date. State 2 shows a fixed rejection text, the
 * failure reason, and either the republish button or the date. The adapter gets the delete and
 * republish views through the getters and attaches click handlers to them.
 */
package com.renvania.media.upload.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.upload.R;
import com.renvania.media.upload.dataprovider.Video;

public class AuditingViewHolder extends RefreshViewHolder {
    /**
     * 审核中
     */
    private static final int STATE_AUDIT_ING = 1;
    /**
     * 审核失败
     */
    private static final int STATE_AUDIT_FAIL = 2;

    private RoundedImageView videoThumbnailView;
    private TextView auditStateText;
    private TextView titleText;
    private TextView uploadDateText;
    private TextView uploadFailText;
    private TextView republishBtn;
    private ImageView deleteBtn;

    public AuditingViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bindModel(Video model) {
        // Clearing first keeps a recycled row from showing the previous video's thumbnail; with an
        // empty URL the image stays blank.
        videoThumbnailView.setImageBitmap(null);
        if (!TextUtils.isEmpty(model.getThumbnailUrl())) {
            ImageUtil.load(getContext(), model.getThumbnailUrl(), videoThumbnailView);
        }
        titleText.setText(model.getTitle());
        uploadDateText.setText(model.getUploadDate());

        int auditState = model.getAuditState();
        // Any other state matches no case and changes neither text nor visibility, so the row
        // keeps whatever the previous binding left.
        switch (auditState) {
            case STATE_AUDIT_ING:
                auditStateText.setText(model.getAuditStateText());
                uploadDateText.setVisibility(View.VISIBLE);
                uploadFailText.setVisibility(View.GONE);
                republishBtn.setVisibility(View.GONE);
                break;
            case STATE_AUDIT_FAIL:
                auditStateText.setText("审核未通过");
                uploadFailText.setText(model.getFailReason());
                uploadFailText.setVisibility(View.VISIBLE);
                // Republish and upload date share one slot, so exactly one of them is visible.
                if (model.canRepublish()) {
                    republishBtn.setVisibility(View.VISIBLE);
                    uploadDateText.setVisibility(View.GONE);
                } else {
                    republishBtn.setVisibility(View.GONE);
                    uploadDateText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public View getDeleteBtn() {
        return deleteBtn;
    }

    public View getRepublishBtn() {
        return republishBtn;
    }

    /**
     * bindModel reads these fields without checks, so they must be filled before the first bind.
     */
    @Override
    protected void initView() {
        videoThumbnailView = (RoundedImageView) findViewById(R.id.riv_video_thumbnail);
        auditStateText = (TextView) findViewById(R.id.tv_video_audit_state);
        titleText = (TextView) findViewById(R.id.tv_video_title);
        uploadDateText = (TextView) findViewById(R.id.tv_upload_date);
        uploadFailText = (TextView) findViewById(R.id.tv_upload_fail_reason);
        republishBtn = (TextView) findViewById(R.id.tv_republish);
        deleteBtn = (ImageView) findViewById(R.id.iv_delete);
    }

}
