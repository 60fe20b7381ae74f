/*
 * Downloads and installs a native plugin as a sub-task of a HeadDownloadTask, reusing the range
 * download logic inherited from RangeDownloadTask. run() asks PluginUpdateChecker for the newest
 * version and skips the download when the stored plugin file is ready and up to date. Otherwise it
 * points the inherited download at a zip in a folder for that version, and onPreProcess pins the
 * end offset to the real response length. When the task winds down, clearLogContext unzips a fully
 * downloaded zip and records the version and path of each ready .so in ConfigFacade. Progress sent
 * to the parent is shifted by the bytes the parent already had, and fillDefaults can show
 * simulated progress with an animation.
 */
package com.download.okhttp.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.download.DownloadConfigKey;
import com.download.log.DownloadLogger;
import com.download.update.PluginUpdateChecker;
import com.download.verify.TrUtils;
import com.framework.config.ConfigFacade;
import com.framework.helpers.ZipExtractor;
import com.framework.utils.AppContextHolder;
import com.framework.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import logging.core.Logger;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 插件下载
 */
public class PluginDownloadTask extends RangeDownloadTask {
    /**
     * Parent task; it receives shifted progress and is told through onSubTaskFinished on each
     * early exit of run().
     */
    private HeadDownloadTask listener;
    private File taskDir;

    /**
     * 记录插件下载前任务已下载的大小, 用于修正下载进度;
     */
    private long taskDownloadSize;

    private ValueAnimator animator;
    /**
     * Stays null until run() reaches the update check, so clearLogContext skips unzipping for
     * tasks that never got that far.
     */
    PluginUpdateChecker pluginRequest;

    public PluginDownloadTask(HeadDownloadTask listener) {
        super(listener, new JSONObject());
        this.listener = listener;
        // Snapshot of the parent's bytes before the plugin download starts, added to every
        // progress report this task makes.
        taskDownloadSize = requestInfo.getCurrentBytes();
        apiMd5 = "";
    }

    @Override
    public void clearLogContext() {
        logger.appendLog("下载插件任务执行结束, provider:{}, mHeadResponse:{}, mPosition:{}", pluginRequest, responseInfo, position);
        // Unzips only a complete file: the write position must equal the total length, e.g. a
        // 5000-byte response with position 5000.
        if (pluginRequest != null && null != responseInfo && position == responseInfo.getTotalLength()) {

            logger.appendLog("开始执行插件解压, 目标目录 " + taskDir);
            boolean unzipped = ZipExtractor.unzipEntries(filePath, taskDir.getAbsolutePath(), "");

            // A failed unzip leaves files null, so the loop below is skipped and the stored plugin
            // settings stay unchanged.
            final File[] files = unzipped ? taskDir.listFiles() : null;

            logger.appendLog((unzipped ? "解压完成" : "解压失败") + ", 解压后文件数量 " + (files != null ? files.length : 0));

            if (files != null) {
                for (File file : files) {
                    String absolutePath = file.getAbsolutePath();
                    if (absolutePath.endsWith(".so")) {
                        //忽略.
                        if (!TrUtils.isFileReady(file)) {
                            continue;
                        }
                        // Each ready .so overwrites the stored version and path, so when several
                        // are ready the last one listed wins.
                        ConfigFacade.set(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_VERSION, pluginRequest.versionCode);
                        ConfigFacade.set(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_PATH, absolutePath);
                    }
                }
            }
        }
        // Runs after the unzip so the parent's log cleanup still sees the entries added above.
        super.clearLogContext();
    }

    @Override
    public void run() {
        try {
            onPreRequestStart();

            // The flag is set further down before any network call, so a later run of the same
            // request returns at once when a ready plugin is already stored.
            boolean mustReSetup = requestInfo.getExtra("download.request.had.check.plugin.version", false);
            boolean pluginExists = TrUtils.isFileReady(new File((String) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_PATH)));

            if (pluginExists && mustReSetup) {
                DownloadLogger.logCurrent("非第一次下载, 并且本次已存在插件, 直接返回");
                listener.onSubTaskFinished(this);
                return;
            }

            requestInfo.putExtra("download.request.had.check.plugin.version", true);

            pluginRequest = new PluginUpdateChecker(requestInfo.getPackageName());
            pluginRequest.requestUpdate();

            if (isCanceled()) {
                logger.appendLog("任务已取消返回");
                listener.onSubTaskFinished(this);
                return;
            }

            if (!TextUtils.isEmpty(pluginRequest.errorMessage)) {
                Logger.error("TR插件请求失败: " + pluginRequest.errorMessage);
                logger.appendLog("TR插件请求失败: " + pluginRequest.errorMessage);
                listener.onSubTaskFinished(this);
                // The listener is told first, then the task is cancelled so no download follows a
                // failed version request.
                cancel();
                return;
            }

            final int currentVersion = (Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_VERSION);
            final int onLineVersion = pluginRequest.versionCode;
            logger.appendLog("TR插件请求成功, 最新版本号: " + onLineVersion);

            // Both versions being 0 means the server has no plugin configured and there is nothing
            // installed to replace.
            if (currentVersion == onLineVersion && onLineVersion == 0) {
                logger.appendLog("本地插件版本号:{} , 线上版本号:{} 都为0, 服务端没有配置插件且本地", currentVersion, onLineVersion);
                listener.onSubTaskFinished(this);
                return;
            }

            // 版本号大于等于最新版本号, 说明现有插件是最新的;
            if (currentVersion >= onLineVersion && pluginExists) {
                logger.appendLog("本地插件版本号:{} 大于等于 线上版本号:{}, 并且本地插件存在 ", currentVersion, onLineVersion);
                listener.onSubTaskFinished(this);
                return;
            }

            downloadUrl = pluginRequest.downloadUrl;
            // 下载到预定的目录
            Context context = AppContextHolder.getContext();

            // 每次插件升级，都更新一个新的文件夹进行下载
            taskDir = new File(context.getFilesDir(), "plugins" + "/tr/tr" + onLineVersion);
            // Each version gets its own folder, e.g. version 7 downloads to
            // files/plugins/tr/tr7/tr.zip.
            taskDir.mkdirs();

            File target = new File(taskDir, "tr.zip");
            try {
                target.createNewFile();
                filePath = target.getAbsolutePath();
                // Temporary open-ended range; onPreProcess replaces it with the real last byte
                // once the response length is known.
                endOffset = Integer.MAX_VALUE;
            } catch (Throwable e) {
                logger.appendLog(Log.getStackTraceString(e));
                listener.onSubTaskFinished(this);
                return;
            }
            // download
            super.run();

        } catch (Exception e) {
            // Any exception in the checks or the download still reports the sub-task as finished,
            // so the parent is not left waiting.
            logger.appendLog("插件下载失败 :{}", e);
            listener.onSubTaskFinished(this);
        }
        
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void fillDefaults() {
        // 102400 bytes per second, used as the rate of the simulated progress.
        final int kbLengthPerSecond = getProgressStep();
        this.taskDownloadSize = requestInfo.getCurrentBytes();
        DownloadLogger.logTask(requestInfo, "第一次插件加载, 开始插件加载进度动画, 速度:{}/S,mTaskDownloadSize:{}", StringUtils.formatSize(kbLengthPerSecond), taskDownloadSize);
        // Runs from 0 to 1,024,000 over 10,000 ms, which keeps the 102400 bytes per second pace.
        animator = ValueAnimator.ofInt(0, kbLengthPerSecond * 10);
        animator.setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animatorProgress = (Integer) animator.getAnimatedValue();

                onProgress(animatorProgress);

                // Keeps the animation while base plus animated bytes is still at least the real
                // byte count; once the real download overtakes it, the animation is cancelled.
                if (taskDownloadSize + animatorProgress >= requestInfo.getCurrentBytes()) {
                    // 如果加上我们自己的下载进度已经超过了加载框动画的进度则不取消加载框动画, 继续增长;
                } else {
                    DownloadLogger.logTask(requestInfo, "P2P下载进度超过动画的进度, 关闭动画 mTaskDownloadSize: {}, animatorProgress: {}, getCurrentBytes: {}", taskDownloadSize, animatorProgress, requestInfo.getCurrentBytes());
                    PluginDownloadTask.this.animator.cancel();
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                DownloadLogger.logTask(requestInfo, "P2P下载进度动画结束");
            }
        });

        // The animator is started on the main looper because ValueAnimator needs a Looper thread,
        // even when fillDefaults is called from the download thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }


    /**
     * 每 1 秒下载的量, 单位 byte
     *
     * @return 每 1 秒下载量
     */
    private int getProgressStep() {
        return 100 << 10; // 100k
    }


    /**
     * 返回线程名称
     *
     * @return 线程名称
     */
    @Override
    public String getThreadName() {
        return "插件线程";
    }

    @Override
    public synchronized void onProgress(long curBytes) {
        // Synchronized because the main-thread animation and the download thread both report here.
        // Example: 2000 bytes before the plugin plus 500 plugin bytes gives 2500.
        listener.onProgress(taskDownloadSize + curBytes);
    }

    @Override
    protected void onPreProcess(Response response) throws IOException {
        super.onPreProcess(response);
        // The end offset is inclusive, so a 1000-byte response ends at byte index 999.
        endOffset = responseInfo.getTotalLength() - 1;
    }

}
