/*
 * Renders one upload task and keeps the row live while it is bound. bindTask draws the thumbnail,
 * title, progress, size and state, then installs listeners on the task for progress, speed and
 * status; each checks boundTask so a recycled row ignores tasks it no longer shows. Tapping the
 * thumbnail toggles the task, gated by network type, and reports a status-specific event;
 * republish passes the task info to the UploadManager callback. updateState maps status codes to
 * show methods, each of which starts from setState's reset and then adjusts visibility.
 */
package com.renvania.media.upload.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.click.SingleClickListener;
import com.renvania.media.upload.R;
import media.upload.sdk.UploadCallbackHolder;
import media.upload.callback.UploadCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.upload.core.UploadInfo;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.core.UploadTask;

import java.io.File;

public class UploadViewHolder extends RefreshViewHolder {
    private RoundedImageView thumbnailView;
    private ImageView stateIconView;//状态图标
    private TextView titleView;//视频标题
    private ImageView deleteView;//删除图标
    private ProgressBar progressBar;//进度条
    private TextView stateView;//状态（等待中、上传中、已暂停）
    private TextView speedView;//上传速度
    private TextView sizeUploadView;//文件大小
    private TextView failReasonView;//失败原因
    private TextView republishView;//重新发布
    /**
     * Task this row currently displays; replaced on every bindTask and compared by identity in the
     * task listeners, since a task may still hold listeners from a row that has since been rebound
     * to another task.
     */
    private UploadTask boundTask;

    public UploadViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public View getDeleteView() {
        return deleteView;
    }

    public void bindTask(final UploadTask task) {
        // Assigned before the listeners are installed so their identity check already matches this
        // task.
        boundTask = task;
        final UploadInfo info = task.getInfo();

        // Thumbnail fallback: the cover picture if its file exists, else the .default.png beside
        // the video, else the video file itself; all three load into memory cache only.
        if (info.coverPic != null && new File(info.coverPic).exists()) {
            ImageUtil.load(getContext(), info.coverPic, thumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
        } else {
            //使用默认封面图，不存在时直接加载视频
            File file = new File(getDefaultThumbnailPath(info.path));
            if (file.exists()) {
                ImageUtil.load(getContext(), file.getPath(), thumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
            } else {
                ImageUtil.load(getContext(), info.path, thumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
            }
        }
        titleView.setText(info.videoTitle);
        // Progress is in thousandths; see calcProgress.
        progressBar.setProgress(calcProgress(info.totalBytes, info.uploadBytes));
        sizeUploadView.setText(TimeFormatUtils.formatFileSize(info.totalBytes));
        updateState(info.status, info);

        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportStatusClick(info);
                // Wi-Fi toggles at once; mobile toggles at once only when UploadManager reports a
                // running task, otherwise after the user confirms the data-cost dialog; no network
                // shows a toast and returns before the visibility reset below.
                switch (NetworkUtils.getNetworkState(v.getContext())) {
                    case NETWORK_WIFI:
                        //WIFI网络，直接操作
                        task.toggleState();
                        break;
                    case NETWORK_MOBILE:
                        if (UploadManager.getInstance().isTaskRunning()) {
                            task.toggleState();
                            break;
                        }
                        //显示对话框提示用户
                        ConfirmDialog dialog = new ConfirmDialog(v.getContext(), "当前处于非WIFI网络，上传将产生流量费用，建议在Wi-Fi网络下上传", "取消", "继续上传");
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                task.toggleState();
                            }
                        });
                        dialog.show();
                        break;
                    case NETWORK_NONE:
                        ToastUtil.showToast(UploadManager.getInstance().getContext(), "当前网络不可用，请检测网络");
                        return;
                }
                // Reached for Wi-Fi and mobile alike, including while the confirm dialog is still
                // open, so the row switches from the failed layout to the progress layout before
                // the user answers.
                republishView.setVisibility(View.GONE);
                sizeUploadView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        republishView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UploadCallback uploadCallback = UploadManager.getInstance().getCallback();
                if (uploadCallback != null) {
                    // Republish hands the task's current info to the callback's onSuccess; nothing
                    // happens without a registered callback.
                    uploadCallback.onSuccess(v.getContext(), task.getInfo());
                }
            }
        });

        task.setProgressListener(new UploadTask.ProgressListener() {
            @Override
            public void onProgress(long uploadBytes, long totalBytes) {
                if (boundTask != task) {
                    return;
                }
                progressBar.setProgress(calcProgress(totalBytes, uploadBytes));
            }
        });

        task.setSpeedListener(new UploadTask.SpeedListener() {
            @Override
            public void onSpeed(long speed) {
                if (boundTask != task) {
                    return;
                }
                // The speed value is formatted like a file size with /s appended.
                speedView.setText(TimeFormatUtils.formatFileSize(speed) + "/s");
            }
        });

        task.setStatusListener(new UploadTask.StatusListener() {
            @Override
            public void onStateChanged(int state) {
                if (boundTask != task) {
                    return;
                }
                // The state argument is not used; the row is redrawn from info.status, read from
                // the same UploadInfo captured at bind.
                updateState(info.status, info);
            }
        });

    }

    @Override
    protected void initView() {
        thumbnailView = findViewById(R.id.riv_video_thumbnail);
        stateIconView = findViewById(R.id.iv_video_upload_state_icon);
        stateView = findViewById(R.id.tv_video_upload_state);
        titleView = findViewById(R.id.tv_video_title);
        failReasonView = findViewById(R.id.tv_upload_fail_reason);
        republishView = findViewById(R.id.tv_republish);
        deleteView = findViewById(R.id.iv_delete);
        progressBar = findViewById(R.id.pb_upload);
        sizeUploadView = findViewById(R.id.tv_video_size_upload);
        speedView = findViewById(R.id.tv_speed);
    }

    /**
     * Status codes 1, 2, 4, 16 and 32 each pick one layout; any other code leaves the row as last
     * drawn.
     */
    private void updateState(int status, UploadInfo info) {
        switch (status) {
            case 1:
                //上传等待
                showWaiting();
                break;
            case 2:
                //上传中
                showUploading(info);
                break;
            case 4:
                //暂停上传
                showPaused();
                break;
            case 16:
                //上传失败（点击重试）
                showFailed(info);
                break;
            case 32:
                showPausedByNetwork();
                break;
        }
    }

    private void showPaused() {
        setState(R.drawable.m4399_ypsdk_png_state_pause, R.drawable.m4399_ypsdk_xml_layer_progressbar_state_waiting, "已暂停");
    }

    /**
     * Same look as a manual pause, plus a reason line; the reason view stays visible until a state
     * that hides it, such as uploading, is drawn.
     */
    private void showPausedByNetwork() {
        setState(R.drawable.m4399_ypsdk_png_state_pause, R.drawable.m4399_ypsdk_xml_layer_progressbar_state_waiting, "已暂停");
        failReasonView.setText("网络切换导致暂停");
        failReasonView.setVisibility(View.VISIBLE);
    }

    private void showWaiting() {
        setState(R.drawable.m4399_ypsdk_png_state_waiting, R.drawable.m4399_ypsdk_xml_layer_progressbar_state_waiting, "等待中");
    }

    private void showFailed(UploadInfo info) {
        //上传失败 重新上传
        setState(R.drawable.m4399_ypsdk_png_state_retry, R.drawable.m4399_ypsdk_xml_layer_progressbar_state_error, "请重试");
        // The reason text is read from info.userId first; only when that is empty does errorType
        // choose it: 2 and 1 have their own messages, every other value gets the network message.
        String failReason = info.userId;
        if (TextUtils.isEmpty(failReason)) {
            switch (info.errorType) {
                case 2:
                    failReason = "视频读取失败，请点击重试";
                    break;
                case 1:
                    failReason = "上传失败，视频不存在";
                    break;
                default:
                    failReason = "网络异常，请点击重试";
                    break;
            }
        }
        failReasonView.setText(failReason);
        failReasonView.setVisibility(View.VISIBLE);
        // Failed rows swap size, speed and progress for the reason and republish views; the
        // thumbnail click handler restores them.
        republishView.setVisibility(View.VISIBLE);
        sizeUploadView.setVisibility(View.GONE);
        speedView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showUploading(UploadInfo info) {
        setState(R.drawable.m4399_ypsdk_png_state_uploading, R.drawable.m4399_ypsdk_xml_layer_progressbar_state_runing, "上传中");
        speedView.setVisibility(View.VISIBLE);
        failReasonView.setVisibility(View.GONE);
        // Runs after setState, which made delete visible, so an uploading row hides it; the order
        // of these calls matters.
        deleteView.setVisibility(View.GONE);
    }

    public void setState(int iconRes, int progressDrawable, String message) {
        // Common reset for every state: delete shown, speed hidden, then the progress bar style,
        // icon and label set; callers change visibility afterwards.
        deleteView.setVisibility(View.VISIBLE);
        speedView.setVisibility(View.GONE);
        //更改进度条样式
        progressBar.setProgressDrawable(itemView.getContext().getResources().getDrawable(progressDrawable));
        stateIconView.setImageResource(iconRes);
        stateView.setText(message);
    }

    // 与视频同目录、同名的 .default.png 作为默认的封面图
    private String getDefaultThumbnailPath(String videoPath) {
        // Builds the sibling path by keeping everything up to the last slash, then the name up to
        // the last dot: /a/b/clip.mp4 gives /a/b/clip.default.png.
        String path = videoPath.substring(0, videoPath.lastIndexOf('/') + 1);
        path += videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
        path += ".default.png";

        return path;
    }

    private int calcProgress(long totalBytes, long uploadBytes) {
        // A zero or negative total gives 0 instead of dividing by it.
        if (totalBytes <= 0) {
            return 0;
        }
        // Scaled to thousandths: 500 of 2000 bytes gives 0.25 * 1000 = 250.
        return (int) (1000 * ((double) uploadBytes / totalBytes));
    }

    private void reportStatusClick(UploadInfo info) {
        if (UploadCallbackHolder.getInstance().getListener() != null) {
            // Status 4 and 32 report the same pause event; codes outside the five known ones
            // report nothing.
            switch (info.status) {
                case 1:
                    //上传等待
                    UploadCallbackHolder.getInstance().getListener().onReceive("upload_status_wait_click", null);
                    break;
                case 2:
                    //上传中
                    UploadCallbackHolder.getInstance().getListener().onReceive("upload_status_uploading_click", null);
                    break;
                case 4:
                case 32:
                    //暂停上传
                    UploadCallbackHolder.getInstance().getListener().onReceive("upload_status_pause_click", null);
                    break;
                case 16:
                    //上传失败（点击重试）
                    UploadCallbackHolder.getInstance().getListener().onReceive("upload_status_resume_click", null);
                    break;
            }
        }
    }
}
