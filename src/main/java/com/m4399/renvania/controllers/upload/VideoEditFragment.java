/*
 * Trims a chosen video to a time range picked on a seek bar, then opens VideoInfoActivity with the
 * trimmed file. Source path, id, size and duration come from the launching intent. The confirm
 * button checks the minimum span and the size limit. It then either copies a missing "/mnt/"
 * source with VideoCropTask first or goes straight to VideoEditor.cropVideo. Both steps report to
 * one progress dialog through the OnVideoProcessListener methods, and isCropTaskRunning decides
 * which step that dialog's cancel stops. The playback position is kept across pause and resume.
 * onDestroy cancels the copy, deletes the temporary copy and unregisters the close receiver.
 */
package com.m4399.renvania.controllers.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseContentFragment;
import com.m4399.renvania.manager.ConfigManager;
import com.m4399.renvania.media.PreviewVideoPlayer;
import com.m4399.renvania.task.VideoCropTask;
import com.m4399.renvania.util.PathUtil;
import com.m4399.renvania.widget.LoadingDialog;
import com.m4399.renvania.widget.VideoRangeSeekBar;
import com.renvania.framework.util.NotchUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.videoeditor.VideoEditor;
import app.ui.click.SingleClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoEditFragment extends BaseContentFragment implements VideoEditor.OnVideoProcessListener {

    private String videoName;
    private String videoPath;
    /**
     * Used as the last segment of the media content URI in startCopyTask, in the temporary copy's
     * file name, and as the id passed to VideoInfoActivity.
     */
    private int videoId;
    /**
     * In bytes. It is compared with the configured limit multiplied by 1024 * 1024.
     */
    private long videoSize;
    /**
     * Divisor in estimateOutputSize. With the default 0, that long division throws
     * ArithmeticException.
     */
    private long duration;
    private String channel;
    private long resumePosition;//恢复播放时的位置
    /**
     * Set by cropVideo just before each crop. onProcessSuccess reads it for the file size and for
     * the next screen.
     */
    private String outputPath;
    private ReceiveBroadCast closeReceiver;
    private LoadingDialog progressDialog;
    private VideoCropTask cropTask;
    /**
     * True from the copy task's onStart until its onSuccess or onError. The dialog's cancel uses
     * it to choose which job to stop.
     */
    private boolean isCropTaskRunning = false;
    /**
     * Timestamp in year-month-day_hour-minute-second form, down to the second. It names both the
     * output folder and the output file.
     */
    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    private PreviewVideoPlayer player;
    private ImageView cancelButton;
    private ImageView confirmButton;
    private VideoRangeSeekBar seekBar;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_video_edit;
    }

    @Override
    protected void readArguments(Bundle savedInstanceState, Intent intent) {
        videoId = intent.getIntExtra("videoId", 0);
        videoName = intent.getStringExtra("videoName");
        videoPath = intent.getStringExtra("videoPath");
        duration = intent.getLongExtra("duration", 0);
        videoSize = intent.getLongExtra("videoSize", 0);
        channel = intent.getStringExtra("channel");
        // A missing channel falls back to "renvania".
        if (channel == null) {
            channel = "renvania";
        }
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy through unregisterCloseReceiver.
        registerCloseReceiver();
        adjustNotchPadding();
        player = (PreviewVideoPlayer) findViewById(R.id.player);
        seekBar = (VideoRangeSeekBar) findViewById(R.id.video_range_seek_bar);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        confirmButton = (ImageView) findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                VideoRangeSeekBar.reportClick("cancel");
                showDiscardDialog();
            }
        });

        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                VideoRangeSeekBar.reportClick("done");
                // The toast speaks of ten seconds, so the span is read in milliseconds. Any
                // selection shorter than 10000 is refused.
                if(seekBar.getDuration() < 10000) {
                    ToastUtil.showToast(activity, "视频不能小于10秒哦~");
                    return;
                }
                long maxVideoSize = ConfigManager.getInstance().getMaxUploadSize();
                //大于最大限制Size且预估的裁剪后的Size也大于最大限制时提示用户不能上传
                if (videoSize > maxVideoSize * 1024 * 1024 && estimateOutputSize() > maxVideoSize * 1024 * 1024) {
                    ToastUtil.showToast(activity, "视频不能大于" + maxVideoSize + "M哦~");
                } else {
                    //Android 9及以上，/mnt/下的外部视频在源文件不存在时先拷贝到YouPai目录再进行裁剪
                    if (Build.VERSION.SDK_INT >= 28 && videoPath.startsWith("/mnt/") && !isSourceFileExists()) {
                        // The copy's onSuccess points videoPath at the copy and then calls
                        // cropVideo, so both branches end in cropVideo.
                        startCopyTask();
                    } else {
                        cropVideo();
                    }
                }
            }
        });
        // The player and the seek bar keep the original path. A later copy changes only the crop
        // input.
        player.setVideoPath(videoPath);
        seekBar.setVideoPath(videoPath);
        seekBar.setPlayer(player);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pausePlayback();
        // Playing from the start is turned off, and the position is saved so that resumePlayback
        // can seek back to it.
        player.setPlayFromStart(false);
        resumePosition = player.getCurrentPosition();
    }

    @Override
    public void onDestroy() {
        player.release();
        // The copy task is cancelled with interruption, unless it was already cancelled, before
        // deleteTempSource removes its output.
        AsyncTask task = cropTask;
        if (task != null && !task.isCancelled()) {
            cropTask.cancel(true);
        }
        deleteTempSource();
        unregisterCloseReceiver();
        super.onDestroy();
    }

    public void handleBackPressed(){
        showDiscardDialog();
    }

    @Override
    public void onProcessStart() {
        // The dialog is built once and reused, so the copy and the crop that follows it share one
        // dialog.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity, "正在处理视频");
            progressDialog.setOnCancelClickListener(new LoadingDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    // While the copy runs, cancel stops the AsyncTask. Otherwise it stops the
                    // current VideoEditor job.
                    if (isCropTaskRunning) {
                        if (cropTask != null) {
                            cropTask.cancel(true);
                        }
                    } else {
                        VideoEditor.stopTask();
                    }
                }
            });
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onProcessProgress(float progress) {
        // Progress is treated as a fraction. For example, 0.427 becomes 42 after truncation.
        int percent = (int) (progress * 100);
        progressDialog.setProgress(percent);
    }

    @Override
    public void onProcessSuccess() {
        // Wrapped in runOnUiThread so the dialog, toast and activity start run on the UI thread
        // whichever thread reports success.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtil.showToast(activity, "视频处理成功");
                // Size in bytes of the trimmed file. File.length returns 0 if the file is absent.
                long size = new File(outputPath).length();
                // An "active" bundle on the launching intent is forwarded, with the "renvania"
                // channel. The duration passed is the selected span, end minus start.
                if (getActivity().getIntent() != null && getActivity().getIntent().getBundleExtra("active") != null) {
                    // Example: a start of 5000 and an end of 35000 pass a duration of 30000.
                    VideoInfoActivity.startVideoInfoWithActive(activity, videoId, videoName, outputPath,
                            seekBar.getEndTime() - seekBar.getStartTime(), size, "renvania", getActivity().getIntent().getBundleExtra("active"));
                } else {
                    VideoInfoActivity.enterVideoInfo(activity, videoId, videoName, outputPath,
                            seekBar.getEndTime() - seekBar.getStartTime(), size);
                }
            }
        });
    }

    @Override
    public void onProcessFailure() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtil.showToast(activity, "视频处理失败");
            }
        });
    }

    private long estimateOutputSize() {
        // Assumes size grows in proportion to time. For example, 200 MB over 100000 with 25000
        // selected gives 50 MB. Multiplying before dividing keeps the long division from
        // truncating the ratio to 0.
        return videoSize * seekBar.getDuration() / duration;
    }

    private void showDiscardDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity,
                "确定放弃视频编辑？",
                "放弃",
                "继续编辑");
        dialog.hideTitle();
        dialog.setConfirmTextColor(R.color.m4399youpai_primary_color);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onCancel() {
                activity.finish();
            }

            @Override
            public void onConfirm() {
            }
        });
        dialog.show();
    }

    private void startCopyTask() {
        // The video collection URI with videoId appended, so videoId has to be that media row's
        // id.
        Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()
                + File.separator + videoId);
        // Must match the path that deleteTempSource removes.
        String dstPath = Environment.getExternalStorageDirectory().getPath() + "/4399RenvaNia/VideoEditor/src_" + videoId + ".mp4";
        try {
            FileInputStream is = (FileInputStream) activity.getContentResolver().openInputStream(uri);
            if (is != null) {
                VideoCropTask.Params params = new VideoCropTask.Params();
                params.setInputStream(is);
                params.setOutputPath(dstPath);

                cropTask = new VideoCropTask();
                cropTask.setCallback(new VideoCropTask.Callback() {
                    @Override
                    public void onSuccess(String dstPath) {
                        isCropTaskRunning = false;
                        videoPath = dstPath;
                        cropVideo();
                    }

                    @Override
                    public void onStart() {
                        isCropTaskRunning = true;
                        onProcessStart();
                    }

                    @Override
                    public void onError(final String errMsg) {
                        isCropTaskRunning = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtil.showToast(activity, errMsg);
                            }
                        });
                    }
                });
                // The copy runs on the AsyncTask. Its onStart opens the progress dialog and its
                // onSuccess starts the crop.
                cropTask.execute(params);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, "视频处理失败");
        }
    }

    private void deleteTempSource() {
        // Limited to API 28 and above, the only level at which the confirm button calls
        // startCopyTask.
        if (Build.VERSION.SDK_INT >= 28) {
            String dstPath = Environment.getExternalStorageDirectory().getPath() + "/4399RenvaNia/VideoEditor/src_" + videoId + ".mp4";
            File sourceFile = new File(dstPath);
            if (sourceFile.exists()) {
                sourceFile.delete();
            }
        }
    }

    private boolean isSourceFileExists() {
        File srcFile = new File(videoPath);
        return srcFile.exists();
    }

    private void resumePlayback() {
        // Seeks only when the player already reports playing. Otherwise the position saved in
        // onPause is not applied here.
        if (player != null && player.isPlaying()) {
            player.seekTo(resumePosition);
        }
    }

    private void adjustNotchPadding() {
        View paddingView = findViewById(R.id.v_notch_padding);
        NotchUtil.adaptNotch(paddingView);
    }

    private String buildOutputPath() {
        String curTime = dataFormat.format(new Date(System.currentTimeMillis()));
        String outputDir = PathUtil.getOutputDir(curTime);
        // Example: /sdcard/x/LYL_clip.mp4 gives oldName LYL_clip.mp4 and suffix mp4, so the result
        // is LYL_<time>.mp4 in the time-named folder. Other names get YP_. A name without a dot
        // uses the whole name as the suffix.
        String oldName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        String suffix = oldName.substring(oldName.lastIndexOf(".") + 1);
        if (oldName.startsWith("LYL")) {
            String prefix = "LYL_";
            String newName = prefix + curTime + "." + suffix;
            return outputDir + newName;
        } else {
            String prefix = "YP_";
            String newName = prefix + curTime + "." + suffix;
            return outputDir + newName;
        }
    }

    private void registerCloseReceiver() {
        closeReceiver = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("closeActivity");
        activity.registerReceiver(closeReceiver, intentFilter);
    }

    private void cropVideo() {
        outputPath = buildOutputPath();
        // Start and end are read from the seek bar at call time. Progress and the result come back
        // through this fragment's listener methods.
        VideoEditor.cropVideo(videoPath, seekBar.getStartTime(), seekBar.getEndTime(), outputPath, this);
    }

    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            activity.unregisterReceiver(closeReceiver);
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks for the action added in registerCloseReceiver.
            if (intent.getAction().equals("closeActivity")) {
                activity.finish();
            }
        }
    }
}
