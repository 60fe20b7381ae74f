/*
 * Cuts the chosen segments out of a source video, joins them into one file and opens
 * VideoInfoActivity with the result, showing a cancellable progress dialog throughout.
 * beginProcessing first merges back-to-back segments. It then either copies an unreadable source
 * through MediaStore or crops segment 0 directly. Each crop success from VideoEditor, handled on
 * the main thread, starts the next crop; after the last one the segment files are listed and
 * merged into outputPath. A successful merge removes the segment files, reads the new duration and
 * opens the info screen. prepareExisting skips cutting and only copies the source if needed before
 * opening it. currentPart and merging carry one job's state across these callbacks.
 */
package com.m4399.renvania.live;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.m4399.renvania.controllers.upload.VideoInfoActivity;
import com.m4399.renvania.entity.VideoPartInfo;
import com.m4399.renvania.n.CopyFileTask;
import com.m4399.renvania.util.StorageUtil;
import com.m4399.renvania.widget.CommonProgressDialog;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.videoeditor.VideoEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoExporter implements VideoEditor.OnVideoProcessListener {

    private Context context;
    private List<VideoPartInfo> parts;
    /**
     * Index of the segment being cropped; -1 while merging.
     */
    private int currentPart;
    private String workDir;
    private String sourcePath;
    private int videoId;
    private String videoName;
    /**
     * Twice the summed segment durations: the first half of the scale covers cropping, the second
     * half merging (see computeProgress).
     */
    private long totalDuration;
    /**
     * Starts as the caller's duration and is replaced by the merged file's duration; readDuration
     * falls back to it when reading fails.
     */
    private long duration;
    private String outputPath;
    private CopyFileTask encodeTask;
    /**
     * Tells onProcessSuccess and computeProgress whether the current VideoEditor task is the merge
     * or a crop.
     */
    private boolean merging = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private CommonProgressDialog progressDialog;
    /**
     * Second-resolution timestamp that names both the work directory and the output file, so
     * exporters created in different seconds don't share files.
     */
    private String fileStamp;
    /**
     * True while the source copy runs, so cancelling stops the copy task instead of calling
     * VideoEditor.stopTask.
     */
    private boolean encoding = false;

    public VideoExporter(Context context) {
        this.context = context;

        fileStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        workDir = StorageUtil.getVideoEditorDir(fileStamp);
        progressDialog = new CommonProgressDialog(context, "正在处理视频");
        progressDialog.setCancelListener(new CommonProgressDialog.CloseListener() {
            @Override
            public void onCancel() {
                if (encoding) {
                    if (encodeTask != null) {
                        encodeTask.cancel(true);
                    }
                } else {
                    VideoEditor.stopTask();
                }
            }
        });
    }

    @Override
    public void onProcessFailure() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtil.showToast(context, "视频处理失败");
            }
        });
    }

    @Override
    public void onProcessProgress(float progress) {
        // The dialog progress is set on the calling thread, unlike the other callbacks, which post
        // to the main thread.
        progressDialog.setProgress(computeProgress(progress));
    }

    @Override
    public void onProcessStart() {

    }

    @Override
    public void onProcessSuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread because it updates the dialog and starts the next
                // VideoEditor call. With 3 segments the sequence is crop 0, crop 1, crop 2, then
                // merge, then this branch.
                if (merging) {
                    deletePartFiles();
                    duration = readDuration();
                    progressDialog.dismiss();
                    ToastUtil.showToast(context, "视频处理成功");
                    openVideoInfo();
                } else {
                    if (currentPart + 1 < parts.size()) {
                        currentPart++;
                        cropPart(currentPart);
                    } else {
                        mergeParts();
                    }
                }
            }
        });
    }

    private void prepareSource() {
        copySourceVideo(true);
    }

    /**
     * Writes one line of the form file '<workDir>partN.mp4' per segment, in order, for mergeVideo.
     * createNewFile returns false when the file already exists, and then the old file is left as
     * it is. The path is returned even if writing failed.
     */
    private String writePartList() {
        String partListFilePath = workDir + "partList.txt";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0; i<parts.size(); i++) {
            stringBuilder.append("file ").append("'").append(workDir).append("part").append(i).append(".mp4").append("'").append("\n");
        }
        File partList = new File(partListFilePath);
        partList.deleteOnExit();
        try {
            if (partList.createNewFile()) {
                FileWriter writer = new FileWriter(partList);
                writer.write(stringBuilder.toString());
                writer.flush();
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return partListFilePath;
    }

    private void deletePartFiles() {
        File workDir = new File(this.workDir);
        File[] files = workDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches any name containing part, so partList.txt is deleted along with the
                // partN.mp4 files.
                return name.contains("part");
            }
        });
        for (File file: files) {
            file.delete();
        }
    }

    private boolean sourceExists() {
        File file = new File(sourcePath);
        return file.exists();
    }

    /**
     * Keeps the source extension and picks a prefix from the source name: /x/LYL01.mp4 gives
     * LYL_<stamp>.mp4, and /x/clip.mov gives YP_<stamp>.mov. A name without a dot uses the whole
     * name as the extension.
     */
    private String buildOutputPath() {
        String outputFileName;
        String fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (fileName.startsWith("LYL")) {
            outputFileName = "LYL_" + fileStamp + "." + extension;
        } else {
            outputFileName = "YP_" + fileStamp + "." + extension;
        }
        return workDir + outputFileName;
    }

    /**
     * Reads the duration metadata of outputPath. Any failure returns the current duration field,
     * including a missing value, which makes parseLong throw.
     */
    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(outputPath);
            return Long.parseLong(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            );
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return duration;
    }

    private void mergeParts() {
        merging = true;
        // -1 means no segment is being cropped; computeProgress doesn't index parts while merging
        // is true.
        currentPart = -1;
        VideoEditor.mergeVideo(writePartList(), totalDuration, buildOutputPath(), this);
    }

    /**
     * Only on Android 9 (API 28) and later is a /mnt/ path that doesn't exist as a file read
     * through MediaStore instead; below API 28 the path is always used directly.
     */
    private boolean needsCopy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return sourcePath.startsWith("/mnt/") && !sourceExists();
        }
        return false;
    }

    private void logParts() {
        LogUtil.i("part", "====================start=================");
        for (int i=0; i<parts.size(); i++) {
            VideoPartInfo part = parts.get(i);
            LogUtil.i("part", "part:" + i + " ==> startT:" + part.getStartTime() +
                    " endT:" + part.getEndTime() + " startS:" + part.getStartScale() +
                    " endS:" + part.getEndScale());
        }
        LogUtil.i("part", "=====================end==================");
    }

    private void startFirstPart() {
        currentPart = 0;
        cropPart(currentPart);
    }

    private void openVideoInfo() {
        openInfoActivity(outputPath);
    }

    /**
     * Example: segments 0-5, 5-8, 10-12 become 0-8, 10-12. At i=0 the end 5 equals the next start,
     * so the end becomes 8 and the second segment is removed. i then steps back so the same
     * segment is checked against 10-12. A list of 0 or 1 segments is returned as the same list
     * object.
     */
    private List<VideoPartInfo> normalizeParts(List<VideoPartInfo> parts) {
        // 合并首尾相接的片段
        if (parts.size() > 1) {
            // Works on clones from copyParts, so removing entries doesn't change the caller's
            // list.
            parts = copyParts(parts);
            for (int i = 0; i < parts.size(); i++) {
                VideoPartInfo currentPart = parts.get(i);
                if (i + 1 < parts.size()) {
                    VideoPartInfo nextPart = parts.get(i + 1);
                    if (currentPart.getEndTime() == nextPart.getStartTime()) {
                        // 延长当前片段，删除后一个
                        currentPart.setEndTime(nextPart.getEndTime());
                        parts.remove(nextPart);
                        // Steps back so the loop revisits the extended segment, which may now also
                        // touch the one after it.
                        i -= 1;
                    }
                }
            }
        }
        return parts;
    }

    public void beginProcessing(List<VideoPartInfo> parts, int videoId, String videoName, String sourcePath, long duration) {
        this.parts = normalizeParts(parts);
        logParts();
        this.videoId = videoId;
        this.videoName = videoName;
        this.sourcePath = sourcePath;
        // Computed before any copy, so the output name follows the caller's source path.
        this.outputPath = buildOutputPath();
        int total = 0;
        for (int i=0; i<this.parts.size(); i++) {
            // Each step of the sum is cast to int. With segments of 2000 and 3000 the total is
            // 5000, so totalDuration becomes 10000.
            total = (int) (total + this.parts.get(i).getDuration());
        }
        totalDuration = total * 2;
        this.duration = duration;
        progressDialog.show();

        if (needsCopy()) {
            prepareSource();
        } else {
            startFirstPart();
        }
    }

    public void prepareExisting(int videoId, String videoName, String sourcePath, long duration) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.sourcePath = sourcePath;
        this.duration = duration;
        if (needsCopy()) {
            progressDialog.show();
            copySourceVideo(false);
        } else {
            openInfoActivity(this.sourcePath);
        }
    }

    private List<VideoPartInfo> copyParts(List<VideoPartInfo> parts) {
        List<VideoPartInfo> copy = new ArrayList<>();
        for (int i=0; i<parts.size(); i++) {
            copy.add(parts.get(i).clone());
        }
        return copy;
    }

    private void cropPart(int whichPart) {
        merging = false;
        VideoPartInfo part = parts.get(whichPart);
        String outPath = workDir + "part" + whichPart + ".mp4";
        VideoEditor.cropVideo(sourcePath, part.getStartTime(), part.getEndTime(), outPath, this);
    }

    /**
     * File size is read from disk, and is 0 if the file is missing. When the launching intent
     * carries an active bundle, startVideoInfoWithActive receives that bundle; otherwise
     * enterVideoInfo is used. context must be an Activity.
     */
    private void openInfoActivity(String path) {
        long fileSize = (new File(path)).length();

        if (((Activity) context).getIntent() != null && ((Activity) context).getIntent().getBundleExtra("active") != null) {
            VideoInfoActivity.startVideoInfoWithActive((Activity) context, videoId, videoName, path, duration, fileSize, "renvania", ((Activity) context).getIntent().getBundleExtra("active"));
        } else {
            VideoInfoActivity.enterVideoInfo((Activity) context, videoId, videoName, path, duration, fileSize);
        }
    }

    /**
     * Maps VideoEditor progress to 0-100. With segments 2000 and 3000 (totalDuration 10000),
     * cropping segment 1 at 0.5 gives 2000 + 1500 = 3500, i.e. 35%. Cropping ends at 50%, and
     * merging at 0.5 gives 10000 * 1.5 / 2 = 7500, i.e. 75%. Progress above 1 is clamped to 1.
     */
    private int computeProgress(float progress) {
        if (progress > 1f) {
            progress = 1f;
        }
        int done;
        if (merging) {
            done = (int) (totalDuration * (1 + progress) / 2f);
        } else {
            VideoPartInfo part = parts.get(currentPart);
            int previousDone = 0;
            for (int i=0; i<currentPart; i++) {
                previousDone += parts.get(i).getDuration();
            }
            done = (int) (previousDone + progress * part.getDuration());
        }
        return (int) (1f * done / totalDuration * 100);
    }

    /**
     * Copies the MediaStore video with id videoId to src_<videoId>.mp4 in the
     * ExampleApp/VideoEditor folder of external storage and makes that copy the new sourcePath.
     * With processFromStart the crops start from the copy; otherwise the dialog closes and the
     * info screen opens with the copy.
     */
    private void copySourceVideo(final boolean processFromStart) {
        Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()
                + File.separator + videoId);
        String dstPath = Environment.getExternalStorageDirectory().getPath() + "/ExampleApp"
                + "/VideoEditor/" + "src_" + videoId + ".mp4";
        try {
            FileInputStream inputStream = (FileInputStream)
                    context.getContentResolver().openInputStream(uri);
            // A null stream starts no copy.
            if (inputStream != null) {
                final CopyFileTask.CopyParams copyParams = new CopyFileTask.CopyParams();
                copyParams.setInput(inputStream);
                copyParams.setOutputPath(dstPath);
                encodeTask = new CopyFileTask();
                encodeTask.setListener(new CopyFileTask.CopyListener() {
                    @Override
                    public void onStart() {
                        encoding = true;
                        onProcessStart();
                    }

                    @Override
                    public void onSuccess(String newSourcePath) {
                        encoding = false;
                        sourcePath = newSourcePath;
                        if (processFromStart) {
                            startFirstPart();
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            openInfoActivity(sourcePath);
                        }
                    }

                    @Override
                    public void onError(final String message) {
                        encoding = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtil.showToast(context, message);
                            }
                        });
                    }
                });
                encodeTask.execute(copyParams);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            ToastUtil.showToast(context, "视频处理失败");
        }
    }

    /**
     * Deletes every file directly inside the work directory, then the directory itself;
     * File.delete on a directory only succeeds once it is empty.
     */
    public void deleteWorkFiles() {
        File sourceDir = new File(workDir);
        File[] files = sourceDir.listFiles();
        for (File file: files) {
            file.delete();
        }
        sourceDir.delete();
    }
}
