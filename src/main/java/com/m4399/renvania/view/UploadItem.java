/*
 * A row in the video upload list. The child views are looked up in onFinishInflate, so the row
 * must be inflated from a layout containing those ids before any setter is called. setUploadId and
 * setStatus only store values; the click listeners read them at click time and pass them on. The
 * showUploading, showRetry, showWaiting and showPaused methods each go through updateState with
 * their own icon, progress drawable and label.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.UploadCallbacks;
import com.m4399.renvania.util.StorageUtil;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 视频上传列表Item
 *
 */
public class UploadItem extends RelativeLayout {

    private long uploadId;
    /**
     * The value is not interpreted here; it is only handed to the item-click listener.
     */
    private int status;

    private Context context;
    private RelativeLayout contentLayout;
    private RoundedImageView videoImage;
    private TextView titleText;

    private RelativeLayout stateLayout;
    private TextView stateText;
    private ProgressBar progressBar;
    private TextView sizeUploadedText;
    private TextView sizeTotalText;

    private ImageButton deleteButton;

    public UploadItem(Context context) {
        super(context);
        this.context = context;
    }

    public UploadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UploadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Each view is found by id in the inflated children; an id missing from the layout leaves that
     * field null, and its setter would then throw.
     */
    private void bindViews() {
        this.contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        this.videoImage = (RoundedImageView) findViewById(R.id.riv_video);
        this.titleText = (TextView) findViewById(R.id.tv_video_title);

        this.stateLayout = (RelativeLayout) findViewById(R.id.rl_upload_state);
        this.stateText = (TextView) findViewById(R.id.tv_upload_state);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_upload);
        this.sizeUploadedText = (TextView) findViewById(R.id.tv_video_size_uploaded);
        this.sizeTotalText = (TextView) findViewById(R.id.tv_video_size_total);

        this.deleteButton = (ImageButton) findViewById(R.id.ibtn_delete);
    }

    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVideoImage(long videoId) {
        // Builds a path from the thumbnail dir, the video id and ".png" (id 42 gives
        // ".../42.png"), the same key-plus-.png naming that saveThumbnail writes.
        this.videoImage.setImageURI(Uri.parse(
                StorageUtil.getThumbnailDir() + String.valueOf(videoId) + ".png"));
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    public void setBytesWritten(long bytesWritten) {
        // formatFileSize turns a byte count into a short locale-formatted string with units such
        // as KB or MB.
        this.sizeUploadedText.setText(Formatter.formatFileSize(context, bytesWritten));
    }

    public void setTotalSize(long totalSize) {
        this.sizeTotalText.setText(Formatter.formatFileSize(context, totalSize));
    }

    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    public void showUploading(long speed) {
        updateState(R.drawable.m4399_png_state_uploading,
                R.drawable.m4399_xml_layer_progressbar_state_runing,
                Formatter.formatFileSize(context, speed) + "/s");
    }

    public void showRetry() {
        updateState(R.drawable.m4399_png_state_retry,
                R.drawable.m4399_xml_layer_progressbar_state_error,
                "请重试");
    }

    public void showWaiting() {
        updateState(R.drawable.m4399_png_state_waiting,
                R.drawable.m4399_xml_layer_progressbar_state_waiting,
                "等待中");
    }

    public void showPaused() {
        updateState(R.drawable.m4399_png_state_pause,
                R.drawable.m4399_xml_layer_progressbar_state_waiting,
                "已暂停");
    }

    public void updateState(int stateIcon, int progressBackground, String state) {
        Drawable stateIconDrawable = context.getResources().getDrawable(stateIcon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        stateIconDrawable.setBounds(0, 0, stateIconDrawable.getMinimumWidth(),
                stateIconDrawable.getMinimumHeight());
        // The icon is placed above the state text.
        this.stateText.setCompoundDrawables(null, stateIconDrawable, null, null);
        // Each call loads a fresh drawable from resources for the progress bar.
        this.progressBar.setProgressDrawable(context.getResources().getDrawable(progressBackground));
        this.stateText.setText(state);
    }

    public void showDeleteButton() {
        deleteButton.setVisibility(VISIBLE);
    }

    public void hideDeleteButton() {
        deleteButton.setVisibility(GONE);
    }

    public void setOnItemDeleteListener(final UploadCallbacks.OnItemDeleteListener listener) {
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    // uploadId is read when the click happens, so a later setUploadId takes effect
                    // without registering the listener again; a null listener makes the tap do
                    // nothing.
                    listener.onItemDelete(uploadId);
                }
            }
        });
    }

    public void setOnItemClickListener(final UploadCallbacks.OnItemClickListener listener) {
        // Replaces any earlier click listener on the content area; status and uploadId are both
        // read at click time.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onItemClick(uploadId, status);
                }
            }
        });
    }

}
