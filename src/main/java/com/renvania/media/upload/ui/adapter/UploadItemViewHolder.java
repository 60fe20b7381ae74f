/*
 * Renders one in-progress upload row. setUploadStatus maps an integer status code to a visual
 * state: 1 is waiting, 2 is running, 4 is paused, 32 is paused for a network change and 16 is an
 * error. Every state goes through showState, which hides the speed text, puts the state icon above
 * the state label, swaps the progress bar's drawable and sets the label. The running,
 * network-pause and error states then overwrite the size line with byte counts or a message.
 */
package com.renvania.media.upload.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.media.upload.R;
import com.renvania.media.upload.core.UploadInfo;

public class UploadItemViewHolder extends RecyclerView.ViewHolder {


    public ProgressBar uploadProgress;
    public TextView uploadStateText;
    public ImageView deleteBtn;
    public TextView titleText;
    public TextView uploadSizeText;
    public RoundedImageView videoThumbnailView;
    public TextView speedText;

    public UploadItemViewHolder(View itemView) {
        super(itemView);
        videoThumbnailView = (RoundedImageView) itemView.findViewById(R.id.riv_video_thumbnail);
        titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
        uploadProgress = (ProgressBar) itemView.findViewById(R.id.pb_upload);
        uploadSizeText = (TextView) itemView.findViewById(R.id.tv_video_size_upload);
        uploadStateText = (TextView) itemView.findViewById(R.id.tv_video_upload_state);
        deleteBtn = (ImageView) itemView.findViewById(R.id.iv_delete);
        speedText = (TextView) itemView.findViewById(R.id.tv_speed);
    }

    /**
     * Any other code matches no case and leaves the row showing its previous state.
     */
    public void setUploadStatus(int status, UploadInfo uploadInfo) {
        switch (status) {
            case 2:
                showRunning(uploadInfo);
                break;
            case 1:
                showWaiting();
                break;
            case 4:
                showPause();
                break;
            case 32:
                showPauseForNetwork();
                break;
            case 16:
                showError(uploadInfo);
                break;
        }
    }

    /**
     * Hiding the speed text here means only showRunning, which re-shows it after this call, ever
     * leaves it visible; that order must be kept.
     */
    public void showState(int iconRes,int progressRes,String text) {
        speedText.setVisibility(View.GONE);
        Drawable drawable = itemView.getResources().getDrawable(iconRes);
        // setCompoundDrawables draws the drawable using its own bounds, so without this it would
        // be zero-sized and invisible. The drawable goes in the top slot, above the label.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        uploadStateText.setCompoundDrawables(null,drawable,null,null);
        // Only the progress drawable changes, so each state has its own bar style; the progress
        // value itself is left to other code.
        uploadProgress.setProgressDrawable(itemView.getContext().getResources().getDrawable(progressRes));
        uploadStateText.setText(text);
    }

    private void showWaiting() {
        showState(R.drawable.m4399_ypsdk_png_state_waiting,R.drawable.m4399_ypsdk_xml_layer_progressbar_state_waiting,"等待中");
    }

    /**
     * The speed text's content is not set here; this only makes it visible again after showState
     * hid it.
     */
    private void showRunning(UploadInfo uploadInfo) {
        showState(R.drawable.m4399_ypsdk_png_state_uploading,R.drawable.m4399_ypsdk_xml_layer_progressbar_state_runing,"上传中");
        // Shows sent and total size joined by a slash, each formatted by TimeFormatUtils.
        uploadSizeText.setText(TimeFormatUtils.formatFileSize(uploadInfo.uploadBytes) + "/"
                + TimeFormatUtils.formatFileSize(uploadInfo.totalBytes));
        speedText.setVisibility(View.VISIBLE);//速度显示
    }

    /**
     * The size line is not touched, so the last byte counts shown while running stay visible.
     */
    private void showPause() {
        showState(R.drawable.m4399_ypsdk_png_state_pause,R.drawable.m4399_ypsdk_xml_layer_progressbar_state_waiting,"已暂停");
    }

    /**
     * Uses the same icon, bar style and label as a normal pause. The only difference is that the
     * size line is replaced by a network message.
     */
    private void showPauseForNetwork() {
        showState(R.drawable.m4399_ypsdk_png_state_pause,R.drawable.m4399_ypsdk_xml_layer_progressbar_state_waiting,"已暂停");
        uploadSizeText.setText("网络切换导致暂停");
    }

    private void showError(UploadInfo uploadInfo) {
        showState(R.drawable.m4399_ypsdk_png_state_retry,R.drawable.m4399_ypsdk_xml_layer_progressbar_state_error,"请重试");
        String reason="";
        // errorType 1 gives the missing-video text and 2 gives the read-failure text. Any other
        // value, including 0, falls to the network-error text, so the empty initial value is
        // always replaced.
        switch (uploadInfo.errorType) {
            case 1:
                reason = "上传失败，视频不存在";
                break;
            case 2:
                reason = "视频读取失败，请点击重试";
                break;
            default:
                reason = "网络异常，请点击重试";
                break;
        }
        uploadSizeText.setText(reason);
    }
}
