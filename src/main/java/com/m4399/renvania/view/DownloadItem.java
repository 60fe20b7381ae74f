/*
 * Shows one row of a download list: thumbnail, title, progress bar, downloaded and total sizes, a
 * state label with icon, and a delete button. The host adapter pushes values in through the
 * setters and picks a state look with the show methods, all of which go through updateState. The
 * row keeps its download id and status so its click and delete listeners can report them back.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.DownloadingAdapter;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.TimeFormatUtils;

public class DownloadItem extends RelativeLayout {
    /**
     * Kept from the constructor for image loading and the resource lookups in updateState.
     */
    private Context context;

    private RelativeLayout contentLayout;
    private ImageView videoImage;
    private TextView titleText;
    private RelativeLayout stateLayout;
    private TextView stateText;
    private ProgressBar progressBar;
    private TextView totalSizeText;
    private ImageButton deleteButton;
    private TextView downloadedSizeText;

    /**
     * downloadId and status are read when a tap happens, not when listeners are set, so a reused
     * row reports whatever setDownloadId and setStatus last stored.
     */
    private long downloadId;

    private int status;

    private long totalBytes;
    private long downloadedBytes;

    public DownloadItem(Context context) {
        super(context);
        this.context = context;
    }

    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DownloadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Child views are bound only here, after inflation, so the row must come from its layout
     * resource; the setters rely on these fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews(){
        contentLayout = findViewById(R.id.rl_content);
        videoImage = findViewById(R.id.riv_video);
        titleText = findViewById(R.id.tv_video_title);
        stateLayout = findViewById(R.id.rl_download_state);
        stateText = findViewById(R.id.tv_download_state);
        progressBar = findViewById(R.id.pb_download);
        downloadedSizeText = findViewById(R.id.tv_video_size_download);
        totalSizeText = findViewById(R.id.tv_video_size_total);
        deleteButton = findViewById(R.id.ibtn_delete);
    }

    /**
     * Fires only for taps on the content area, not the delete button; with a null listener taps do
     * nothing.
     */
    public void setOnItemClickListener(final DownloadingAdapter.OnItemClickListener listener){
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(downloadId,status);
                }
            }
        });
    }

    public void setOnItemDeleteListener(final DownloadingAdapter.OnItemDeleteListener listener){
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) listener.onItemDelete(downloadId);
            }
        });
    }

    public void setVideoImagePath(String videoImagePath){
        ImageUtil.load(context, videoImagePath, videoImage);
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    /**
     * Only the label changes; neither size setter touches the progress bar, which is set
     * separately through setProgress.
     */
    public void setTotalSize(long totalBytes){
        totalSizeText.setText(TimeFormatUtils.formatFileSize(totalBytes));
    }

    public void setBytesWritten(long bytesWritten){
        downloadedSizeText.setText(TimeFormatUtils.formatFileSize(bytesWritten));
    }

    public void setDownloadId(long id){
        downloadId = id;
    }

    public void setStatus(int status){
        this.status = status;
    }

    /**
     * The state text is the formatted speed with "/s" appended, shown with the running icon and
     * progress style.
     */
    public void showDownloadingSpeed(long speed){
        String speedString = TimeFormatUtils.formatFileSize(speed)+"/s";
        updateState(R.drawable.m4399_png_state_downloading,R.drawable.m4399_xml_layer_progressbar_state_runing,speedString);
    }

    /**
     * Waiting and paused share the waiting progress style and differ only in icon and label; retry
     * uses the error style.
     */
    public void showWaitingState(){
        updateState(R.drawable.m4399_ypsdk_png_state_waiting, R.drawable.m4399_xml_layer_progressbar_state_waiting,"等待中");
    }

    public void showPausedState(){
        updateState(R.drawable.m4399_ypsdk_png_state_pause, R.drawable.m4399_xml_layer_progressbar_state_waiting,"已暂停");
    }

    public void showRetryState(){
        updateState(R.drawable.m4399_ypsdk_png_state_retry, R.drawable.m4399_xml_layer_progressbar_state_error,"请重试");
    }

    /**
     * Swaps the icon above the state text, then the progress drawable, then the label. The icon
     * needs explicit bounds because setCompoundDrawables draws at the drawable's current bounds,
     * which start empty; its minimum size is used.
     */
    public void updateState(int iconResId, int progressDrawableResId, String state){
        Drawable drawable = context.getResources().getDrawable(iconResId);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        stateText.setCompoundDrawables(null,drawable,null,null);
        progressBar.setProgressDrawable(context.getResources().getDrawable(progressDrawableResId));
        stateText.setText(state);
    }

    /**
     * Visibility only; the delete listener stays attached whether the button is shown or hidden.
     */
    public void showDeleteButton(){
        deleteButton.setVisibility(VISIBLE);
    }

    public void hideDeleteButton(){
        deleteButton.setVisibility(GONE);
    }
}
