/*
 * Renders one upload-progress row from an UploadTask and keeps it live. bindModel picks a
 * thumbnail source and draws the title, size and progress. It then registers progress, speed and
 * status listeners on the task, so later callbacks update this holder's views directly. The
 * numeric upload status chooses one of five show methods, each built on showState, which sets the
 * shared icon, progress drawable and label. A thumbnail tap pauses or resumes the task depending
 * on the network type, and the republish button hands the task's UploadInfo to the UploadManager
 * callback.
 */
package com.renvania.media.upload.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import app.ui.click.SingleClickListener;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.upload.R;
import com.renvania.media.upload.UmengEventUtil;
import com.renvania.media.upload.core.UploadInfo;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.core.UploadTask;

import media.upload.callback.UploadCallback;

import java.io.File;

public class UploadingViewHolder extends RefreshViewHolder {

    /**
     * 视频缩略图
     */
    private RoundedImageView videoThumbnailView;
    /**
     * 视频上传状态图标
     */
    private ImageView uploadStateIcon;
    /**
     * 视频上传状态
     */
    private TextView uploadStateText;
    /**
     * 视频标题
     */
    private TextView titleText;
    /**
     * 失败原因
     */
    private TextView uploadFailText;
    /**
     * 重新发布按钮
     */
    private TextView republishBtn;
    /**
     * 删除按钮
     */
    private ImageView deleteBtn;
    /**
     * 上传进度
     */
    private ProgressBar uploadProgress;
    /**
     * 视频大小
     */
    private TextView uploadSizeText;
    /**
     * 上传速度
     */
    private TextView speedText;

    public UploadingViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Builds a sibling path with the extension replaced, e.g. "/v/clip.mp4" becomes
     * "/v/clip.default.png".
     */
    private String getDefaultFrameSavePath(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1)
                + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".default.png";
    }

    public void bindModel(final UploadTask model) {
        final UploadInfo uploadInfo = model.getInfo();
        // Thumbnails are tried in this order: the cover picture if that file exists, then the
        // default frame next to the video, then the video path itself; every load uses memory-only
        // caching.
        if (uploadInfo.coverPic != null && new File(uploadInfo.coverPic).exists()) {
            ImageUtil.load(getContext(), uploadInfo.coverPic, videoThumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
        } else {
            File frame = new File(getDefaultFrameSavePath(uploadInfo.path));
            if (frame.exists()) {
                ImageUtil.load(getContext(), frame.getPath(), videoThumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
            } else {
                ImageUtil.load(getContext(), uploadInfo.path, videoThumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
            }
        }
        titleText.setText(uploadInfo.videoTitle);
        // getProgressValue takes the total first and the uploaded bytes second.
        uploadProgress.setProgress(getProgressValue(uploadInfo.totalBytes, uploadInfo.uploadBytes));
        uploadSizeText.setText(TimeFormatUtils.formatFileSize(uploadInfo.totalBytes));
        setUploadStatus(uploadInfo.status, uploadInfo);
        videoThumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is sent for the status at tap time, before the toggle
                // changes it.
                setUmengEvent(uploadInfo);
                switch (NetworkUtils.getNetworkType(v.getContext())) {
                    case NETWORK_WIFI:
                        // 直接暂停or开始
                        model.toggleState();
                        break;
                    case NETWORK_MOBILE:
                        // On mobile data the warning dialog appears only when the manager reports
                        // no task running; otherwise the tap toggles at once.
                        if (UploadManager.getInstance().isTaskRunning()) {
                            // 直接暂停or开始
                            model.toggleState();
                        } else {
                            ConfirmDialog dialog = new ConfirmDialog(v.getContext(),
                                    "当前处于非WIFI网络，上传将产生流量费用，建议在Wi-Fi网络下上传",
                                    "取消", "继续上传");
                            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // 暂停or开始
                                    model.toggleState();
                                }
                            });
                            dialog.show();
                        }
                        break;
                    case NETWORK_NONE:
                        // 无网络提示
                        ToastUtil.showToast(UploadManager.getInstance().getContext(), "当前网络不可用，请检测网络");
                        // Returning here skips the visibility reset below, so the row keeps its
                        // current layout while offline.
                        return;
                    default:
                        break;
                }
                // Restores the progress layout that showError hides; on mobile data this runs as
                // soon as the dialog opens, even if the user later cancels.
                republishBtn.setVisibility(View.GONE);
                uploadSizeText.setVisibility(View.VISIBLE);
                uploadProgress.setVisibility(View.VISIBLE);
            }
        });
        republishBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // With no callback registered in UploadManager, the tap does nothing.
                UploadCallback router = UploadManager.getInstance().getCallback();
                if (router != null) {
                    router.onSuccess(view.getContext(), model.getInfo());
                }
            }
        });

        // These listeners are replaced on each bind, so a task updates only the holder it was last
        // bound to.
        model.setProgressListener(new UploadTask.ProgressListener() {
            @Override
            public void onProgress(long uploadBytes, long totalBytes) {
                uploadProgress.setProgress(getProgressValue(totalBytes, uploadBytes));
            }
        });
        model.setSpeedListener(new UploadTask.SpeedListener() {
            @Override
            public void onSpeed(long speed) {
                // Speed goes through the same size formatter with "/s" appended; showState hides
                // this view outside the running state.
                speedText.setText(TimeFormatUtils.formatFileSize(speed) + "/s");
            }
        });
        model.setStatusListener(new UploadTask.StatusListener() {
            @Override
            public void onStateChanged(int status) {
                // The row is redrawn from uploadInfo.status, read from the info object taken at
                // bind time, not from the callback argument.
                setUploadStatus(uploadInfo.status, uploadInfo);
            }
        });
    }

    public View getDeleteBtn() {
        return deleteBtn;
    }

    /**
     * Scales the fraction to thousandths: 750 of 1000 bytes gives 750, and 1 of 3 gives 333 after
     * truncation; a zero or negative total yields 0 instead of dividing by zero.
     */
    private int getProgressValue(long total, long uploaded) {
        if (total <= 0) {
            return 0;
        }
        return (int) ((uploaded / (double) total) * 1000);
    }

    @Override
    protected void initView() {
        // All view fields stay null until this runs, and bindModel and the show methods use them
        // without checks.
        videoThumbnailView = (RoundedImageView) findViewById(R.id.riv_video_thumbnail);
        uploadStateIcon = (ImageView) findViewById(R.id.iv_video_upload_state_icon);
        uploadStateText = (TextView) findViewById(R.id.tv_video_upload_state);
        titleText = (TextView) findViewById(R.id.tv_video_title);
        uploadFailText = (TextView) findViewById(R.id.tv_upload_fail_reason);
        republishBtn = (TextView) findViewById(R.id.tv_republish);
        deleteBtn = (ImageView) findViewById(R.id.iv_delete);
        uploadProgress = (ProgressBar) findViewById(R.id.pb_upload);
        uploadSizeText = (TextView) findViewById(R.id.tv_video_size_upload);
        speedText = (TextView) findViewById(R.id.tv_speed);
    }

    /**
     * 设置上传状态
     *
     * @param status 状态
     */
    private void setUploadStatus(int status, UploadInfo uploadInfo) {
        // Status 1 means waiting, 2 running, 4 paused, 32 paused by a network change and 16 error;
        // any other value leaves the row's state views unchanged.
        switch (status) {
            case 1:
                showWaiting();
                break;
            case 2:
                showRunning(uploadInfo);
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
     * Common base for every status: delete is shown and speed is hidden, which showRunning then
     * reverses because a running task shows speed and no delete button.
     */
    public void showState(int uploadStateIconId, int progressDrawableId, String stateTextStr) {
        deleteBtn.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.GONE);
        uploadProgress.setProgressDrawable(itemView.getContext().getResources().getDrawable(progressDrawableId));
        uploadStateIcon.setImageResource(uploadStateIconId);
        uploadStateText.setText(stateTextStr);
    }

    private void showWaiting() {
        showState(R.drawable.m4399_ypsdk_png_state_waiting,
                R.drawable.m4399_ypsdk_xml_layer_progressbar_state_waiting,
                "等待中");
    }

    private void showRunning(UploadInfo uploadInfo) {
        showState(R.drawable.m4399_ypsdk_png_state_uploading,
                R.drawable.m4399_ypsdk_xml_layer_progressbar_state_runing,
                "上传中");
        speedText.setVisibility(View.VISIBLE);
        // Only this state clears the failure text; showWaiting and showPause leave it as it was.
        uploadFailText.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
    }

    private void showPause() {
        showState(R.drawable.m4399_ypsdk_png_state_pause,
                R.drawable.m4399_ypsdk_xml_layer_progressbar_state_waiting,
                "已暂停");
    }

    /**
     * Looks the same as showPause, plus a visible reason line.
     */
    private void showPauseForNetwork() {
        showState(R.drawable.m4399_ypsdk_png_state_pause,
                R.drawable.m4399_ypsdk_xml_layer_progressbar_state_waiting,
                "已暂停");
        uploadFailText.setText("网络切换导致暂停");
        uploadFailText.setVisibility(View.VISIBLE);
    }

    private void showError(UploadInfo uploadInfo) {
        showState(R.drawable.m4399_ypsdk_png_state_retry,
                R.drawable.m4399_ypsdk_xml_layer_progressbar_state_error,
                "请重试");
        String errorMsg = uploadInfo.userId;
        if (TextUtils.isEmpty(errorMsg)) {
            // When errorMsg is empty, errorType 1 and 2 get specific texts and any other value
            // falls back to the network text.
            switch (uploadInfo.errorType) {
                case 1:
                    // 上传失败
                    errorMsg = "上传失败，视频不存在";
                    break;
                case 2:
                    // 视频读取失败
                    errorMsg = "视频读取失败，请点击重试";
                    break;
                default:
                    // 网络异常
                    errorMsg = "网络异常，请点击重试";
                    break;
            }
        }
        uploadFailText.setText(errorMsg);
        uploadFailText.setVisibility(View.VISIBLE);
        // The error layout swaps the progress block for the reason and the republish button; a
        // thumbnail tap reverses this.
        republishBtn.setVisibility(View.VISIBLE);
        uploadSizeText.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);
        uploadProgress.setVisibility(View.GONE);
    }
    /**
     * 事件统计
     */
    private void setUmengEvent(UploadInfo uploadInfo) {
        if (UmengEventUtil.getInstance().getOnEventListener() == null)
            return;
        // Statuses 4 and 32 share one pause event, 16 reports a resume, and any other status sends
        // nothing.
        switch (uploadInfo.status) {
            case 1:
                UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_status_wait_click",null);
                break;
            case 2:
                UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_status_uploading_click",null);
                break;
            case 4:
            case 32:
                UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_status_pause_click",null);
                break;
            case 16:
                UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_status_resume_click",null);
                break;
        }
    }
}
