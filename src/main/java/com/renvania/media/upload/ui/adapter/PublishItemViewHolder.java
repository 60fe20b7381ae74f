package com.renvania.media.upload.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.media.upload.R;

/**
 * Views of a published-video row, resolved once here so binding reuses them. Any id missing from
 * the inflated layout leaves its field null.
 */
public class PublishItemViewHolder extends RecyclerView.ViewHolder {


    public RoundedImageView videoThumbnailView;
    public TextView titleText;
    public TextView videoDurationText;
    public TextView uploadDateText;
    public ImageButton deleteBtn;
    public TextView paiDouView;
    public ImageView videoDataIcon;

    public PublishItemViewHolder(View itemView) {
        super(itemView);
        videoThumbnailView = (RoundedImageView) itemView.findViewById(R.id.riv_video);
        titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
        uploadDateText = (TextView) itemView.findViewById(R.id.tv_upload_time);
        videoDurationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
        deleteBtn = (ImageButton) itemView.findViewById(R.id.ibtn_delete);
        paiDouView = (TextView) itemView.findViewById(R.id.tv_paidou);
        videoDataIcon = (ImageView) itemView.findViewById(R.id.iv_video_data);
    }
}
