/*
 * A list row view for a local video: it stores the video's id, name, path, duration and size for
 * later reads, shows thumbnail, creation time, duration and size, and forwards publish button taps
 * with itself as argument. Child views are looked up in onFinishInflate, so the setters that write
 * views need an instance inflated from layout XML; one built with a plain constructor has null
 * views.
 */
package com.renvania.media.upload.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.click.SingleClickListener;
import com.renvania.media.upload.R;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.TimeFormatUtils;

public class VideoItem extends RelativeLayout {
    private long duration;
    private long size;
    private long videoId;
    /**
     * Kept for thumbnail loading in setThumbnail.
     */
    private Context context;
    private String videoName;
    private String videoPath;
    private ImageView thumbnailView;
    private TextView durationView;
    private TextView sizeView;
    private TextView createTimeView;
    private Button publishButton;

    /**
     * Receives the whole item, so the handler can read id, name, path, duration and size from the
     * getters.
     */
    public interface OnPublishClickListener {
        void onPublishClick(VideoItem videoItem);
    }

    public VideoItem(Context context) {
        super(context);
        this.context = context;
    }

    public VideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initViews() {
        thumbnailView = findViewById(R.id.riv_video_thumbnail);
        createTimeView = findViewById(R.id.tv_create_time);
        durationView = findViewById(R.id.tv_duration);
        sizeView = findViewById(R.id.tv_size);
        publishButton = findViewById(R.id.btn_publish);
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Resolving views here, after the children are inflated, is what makes the view-writing
        // setters usable.
        initViews();
    }

    public void setCreateTime(long time) {
        createTimeView.setText(TimeFormatUtils.formatTime(time, "yyyy/MM/dd HH:mm:ss"));
    }

    public void setDuration(long duration) {
        this.duration = duration;
        durationView.setText(TimeFormatUtils.formatDuration(duration));
    }

    public void setOnPublishClickListener(final OnPublishClickListener listener) {
        // Each call installs a new handler on the button; a null listener leaves taps with no
        // effect.
        publishButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(listener != null){
                    listener.onPublishClick(VideoItem.this);
                }
            }
        });
    }

    public void setPublishButtonVisible(boolean visible){
        // GONE rather than INVISIBLE, so a hidden button gives up its layout space.
        if(visible){
            publishButton.setVisibility(View.VISIBLE);
        }else{
            publishButton.setVisibility(View.GONE);
        }
    }

    public void setSize(long size) {
        this.size = size;
        sizeView.setText(TimeFormatUtils.formatFileSize(size));
    }

    public void setThumbnail(String thumbnail) {
        ImageUtil.load(context,thumbnail, thumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
    }

    /**
     * Id, name and path are only stored for the getters; none of them is shown.
     */
    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
