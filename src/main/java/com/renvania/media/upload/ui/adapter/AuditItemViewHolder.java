/*
 * Holds the views of one audit list row: thumbnail, audit state, title, date or failure text, and
 * delete button. Each is looked up once in the constructor, so binding code can set the public
 * fields directly without repeated findViewById calls.
 */
package com.renvania.media.upload.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.media.upload.R;

public class AuditItemViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public ImageView deleteBtn;
    public RoundedImageView videoThumbnailView;
    public TextView auditStateText;
    public TextView uploadDateOrFailText;

    public AuditItemViewHolder(View itemView) {
        super(itemView);
        videoThumbnailView = (RoundedImageView) itemView.findViewById(R.id.riv_video_thumbnail);
        auditStateText = (TextView) itemView.findViewById(R.id.tv_video_audit_state);
        titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
        uploadDateOrFailText = (TextView) itemView.findViewById(R.id.tv_upload_date);
        deleteBtn = (ImageView) itemView.findViewById(R.id.iv_delete);
    }

}
