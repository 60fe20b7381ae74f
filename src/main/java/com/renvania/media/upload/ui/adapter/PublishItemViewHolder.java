/*
 * Holds the views of one published video row: thumbnail, title, duration, upload date, delete
 * button, a count text and an entry icon. Each is found once in the constructor so binding code
 * can reach them through the public fields.
 */
package com.renvania.media.upload.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.media.upload.R;

public class PublishItemViewHolder extends RecyclerView.ViewHolder {


    public RoundedImageView videoThumbnailView;
    public TextView titleText;
    public TextView videoDurationText;
    public TextView uploadDateText;
    public ImageView deleteBtn;
    public TextView paiDouView;
    public View videoDataIcon;

    public PublishItemViewHolder(View itemView) {
        super(itemView);
        videoThumbnailView = (RoundedImageView) itemView.findViewById(R.id.riv_video_thumbnail);
        titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
        uploadDateText = (TextView) itemView.findViewById(R.id.tv_upload_date);
        videoDurationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
        deleteBtn = (ImageView) itemView.findViewById(R.id.iv_delete);
        paiDouView = (TextView) itemView.findViewById(R.id.tv_paidou_count);
        // This is kept as a plain View, so callers can change only generic properties, such as
        // visibility or click handling, without a cast.
        videoDataIcon = itemView.findViewById(R.id.v_video_date_entry);
    }
}
