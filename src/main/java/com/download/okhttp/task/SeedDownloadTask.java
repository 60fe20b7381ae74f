/*
 * Coordinates an APK download that a separate download service, reached over a binder, performs on
 * its behalf. startSubTasks submits up to two sub-tasks to a two-thread executor: one fetches and
 * validates a seed file unless the request already holds a valid one, and one fetches a plugin
 * unless the plugin file exists and a version check was done. onSubTaskFinished refreshes
 * trSuccess and pluginLoaded as each sub-task ends. The overridden makeRequest makes no HTTP call
 * and only runs onPostProcess and onResponse. onResponse either switches DNS and queues the
 * request again, or starts the remote task and blocks in a SpeedCalculator until that task ends.
 * Cancel, error, success and log cleanup all stop both progress trackers.
 */
package com.download.okhttp.task;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.download.DownloadConfigKey;
import com.download.DownloadTask;
import com.download.util.DownloadFileUtils;
import com.download.log.DownloadLogger;
import com.download.okhttp.HeaderProcessor;
import com.download.okhttp.OkHttpDownloadRequestHelper;
import com.download.okhttp.dns.DnsKidnapTuner;
import com.download.okhttp.dns.DnsType;
import com.download.tr.aidl.DownloadRequestInfo;
import com.download.tr.aidl.DownloadStatusChange;
import com.download.tr.aidl.IDownloadOperator;
import com.download.verify.TrDownloadType;
import com.download.verify.TrUtils;
import com.framework.config.ConfigFacade;
import com.framework.utils.AppContextHolder;
import com.framework.utils.FileUtils;

import app.storage.StorageDirs;
import app.core.ServiceRegistry;
import app.core.api.StartupConfig;
import app.registry.fetch.binder.BinderFetcher;
import logging.core.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

public class SeedDownloadTask extends HeadDownloadTask {
    /**
     * Binder to the remote operator service, created in the constructor; the static cleanup path
     * builds its own.
     */
    private BinderFetcher<IDownloadOperator> operatorService;
    private BinderFetcher<DownloadStatusChange> statusService;
    private TrDownloadTask trTask;
    private PluginDownloadTask pluginTask;
    /**
     * Seeded from the download.tr.success param, checked again in startSubTasks, and reread when
     * the seed sub-task finishes.
     */
    private boolean trSuccess;
    private boolean pluginLoaded;
    /**
     * Written by onResponse on the task thread and read by cancel(), which may run on another
     * thread; a non-null value means the remote task was started.
     */
    private volatile String arTaskId;
    /**
     * Once this exists, onProgress feeds it instead of speedMonitor.
     */
    private SpeedCalculator arCalculator;

    public SeedDownloadTask(DownloadTask requestInfo) {
        super(requestInfo);
        logger.setEnabled(true);
        requestInfo.setMimeType("application/vnd.android.package-archive");
        this.trSuccess = requestInfo.getParam("download.tr.success", false);
        this.operatorService = createOperatorService(requestInfo);
        initStatusService();
    }

    private void initStatusService() {
        Application application = AppContextHolder.getApplication();
        Intent intent = new Intent();
        intent.setClassName(application, "com.m4399.gamecenter.service.DownloadStatusChangeWrapperService");
        statusService = new BinderFetcher<>(application, intent, DownloadStatusChange.DownloadStatusChangeStub.class);
        statusService.bindService(application, false);
    }

    /**
     * Returns early when there is no startup config or its sample rate is 1; otherwise the toast
     * is posted to the main looper, because a Toast needs a Looper thread.
     */
    public static void showPluginVersion() {
        StartupConfig startupConfig = ServiceRegistry.getInstance().getStartupConfig();
        if (startupConfig == null) {
            return;
        }
        if (startupConfig.getSampleRate() == 1) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.get()
                        , "TR插件版本:"+ ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_VERSION)
                        , Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void stopCalculators() {
        // Both trackers go in one array so a null tracker is skipped, and only a tracker with a
        // running size above 0 is reset.
        DownloadProgressTracker[] arrayOfCalculators = new DownloadProgressTracker[]{this.speedMonitor, this.arCalculator};
        for (DownloadProgressTracker successCalculator : arrayOfCalculators) {
            if (successCalculator != null && successCalculator.getRunningSize() > 0) {
                DownloadLogger.logCurrent("停止ProgressCalculator " + successCalculator);
                successCalculator.reset();
            }
        }
    }

    /**
     * Static so that cleanupIfNeeded can reach the service without a task instance; the extras
     * pass the log file path and the task key to the service.
     */
    private static BinderFetcher createOperatorService(DownloadTask request) {
        Application application = AppContextHolder.getApplication();
        Intent intent = new Intent();
        intent.setClassName(application, "com.m4399.gamecenter.service.DownloadOperatorWrapperService");
        intent.putExtra("log_file", request.getParam("log_file", ""));
        intent.putExtra("download_app_name", request.getTaskKey());

        return new BinderFetcher<IDownloadOperator>(application, intent, IDownloadOperator.Stub.class);
    }

    @Override
    protected void onResponse(Response response) {
        DownloadLogger.logCurrent("种子和插件信息 mTrSuccess:{}, mPluginSuccess:{}", trSuccess, pluginLoaded);

        // Without a valid seed file, only LocalDns mode gets a DNS switch and a new submission;
        // the log reads the params that tune has just updated.
        if (!trSuccess) {
            int dnsType = requestInfo.getParam("download.open.http.dns", 0);
            if (dnsType == DnsType.LocalDns.getValue()) {
                DnsKidnapTuner.tune(dnsResolver, requestInfo);
                int dnsKey = requestInfo.getParam("download.dns.kidnap.host.key", 0);
                int dnsDone = requestInfo.getParam("download.open.http.dns", 0);
                DownloadLogger.logCurrent("切换 域名:{} dns:{}  成功, 重新添加到队列", DnsKidnapTuner.HostKind.valueOf(dnsKey), DnsType.valueOf(dnsDone));
                OkHttpDownloadRequestHelper.INSTANCE.request(requestInfo);

            } else {
                requestInfo.isFileAndObbsExistWithoutCheck();
            }
            // Returning here skips the error check at the end of the method for this branch.
            return;
        } else {
            if (!pluginLoaded) {
                requestInfo.isFileAndObbsExistWithoutCheck();
                return;
            }

            // With both seed and plugin ready, speedMonitor is reset and progress moves to
            // arCalculator, which onProgress prefers once it is assigned.
            if (this.speedMonitor != null) {
                this.speedMonitor.reset();
            }
            showPluginVersion();
            try {
                // Assigned before any remote call, so progress callbacks that arrive during setup
                // already reach it.
                this.arCalculator = new SpeedCalculator(this, 1, "TrDownload");
                IDownloadOperator operator = this.operatorService.get();
                int pid = operator.getVersion();
                DownloadLogger.logCurrent("调用 开始 beginDownload, 进程号:" + pid);
                // The value from getVersion is logged as a process id and stored; cleanupArTask
                // later looks for it among running processes.
                requestInfo.putParam("download.task.ar.process.id", pid);
                // 取消了
                if (isCanceled()) {
                    DownloadLogger.logCurrent("任务已取消, 返回");
                    return;
                }
                DownloadLogger.logCurrent("调用 开始 downloadInit");
                operator.removeTaskById(StorageDirs.getPreferredAppDirPath() + "/tr");
                if (isCanceled()) {
                    DownloadLogger.logCurrent("任务已取消, 返回");
                    return;
                }
                // The returned id is also stored as the task's file path, which cleanupArTask
                // later deletes recursively.
                this.arTaskId = operator.getTaskPath(new DownloadRequestInfo(requestInfo));
                DownloadLogger.logCurrent(this + " beginDownload 结果 " + this.arTaskId + ",进入下载速度运算，等待状态, 等待AR下载任务结束 " + this.arCalculator);
                requestInfo.putParam("download.task.ar.file.path", this.arTaskId);
                // Blocks this thread, sampling every 200 ms, until the task is cancelled or the
                // tracker's running size drops below 1.
                this.arCalculator.computeSpeed();
            } catch (Exception e) {
                // Any failure, including a binder failure, is reported to the fetcher and kept in
                // error, so the check below calls onFailure.
                error = e;
                Logger.logError(e);
                this.operatorService.error(e);
            }
        }
        // error may also have been set earlier, for example by onError or a previous attempt, and
        // then onFailure runs here as well.
        if (error != null) {
            onFailure(null, null, error);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Remote cleanup runs only after the remote task has started: status 3 removes the task,
        // status 6 runs cleanupArTask, and any other status does nothing.
        if (this.arTaskId != null) {
            int status = this.requestInfo.getStatus();
            switch (status) {
                case 3: {
                    try {
                        IDownloadOperator operator = this.operatorService.get();
                        operator.removeTask(new DownloadRequestInfo(this.requestInfo));
                    } catch (Throwable throwable) {
                        this.operatorService.error(throwable);
                        Logger.warn(throwable);
                    }
                    break;
                }
                case 6: {
                    SeedDownloadTask.cleanupArTask(operatorService, this.requestInfo);
                }
                default:
            }
        }
        // Trackers are stopped whatever the status, so a blocking computeSpeed loop can end.
        stopCalculators();
    }


    @Override
    public void clearLogContext() {
        // Trackers are stopped before the thread-local logger is removed, and the logs are dumped
        // last.
        stopCalculators();
        super.clearLogContext();
        logger.dumpLogs(requestInfo, this);
    }


    @Override
    protected void makeRequest() throws Exception {
        if (isCanceled()) {
            DownloadLogger.logCurrent("makeRequest before onProcessResponse 任务已取消");
            return;
        }
        onPostProcess(response);
        if (isCanceled()) {
            DownloadLogger.logCurrent("makeRequest before onPostProcessResponse 任务已取消");
            return;
        }
        onResponse(response);

    }

    @Override
    protected int startSubTasks() throws IOException {
        // Two threads, matching the two sub-tasks that can be submitted below.
        executor = createExecutor(2);
        // The task list stored in the request params is reused; if there is none, a new empty
        // array is created and stored so later reads see the same instance.
        tasksJson = requestInfo.getParam("download.tasks.key");
        if (tasksJson == null) {
            this.tasksJson = new JSONArray();
            this.requestInfo.putParam("download.tasks.key", tasksJson, false);
        }

        // Cleared so that the returned size counts only the sub-tasks submitted in this call, from
        // 0 to 2.
        this.subTasks.clear();

        DownloadLogger.logCurrent("TR文件是否存在 {}", this.trSuccess);
        if (trSuccess) {
            // A seed flag carried over from before is trusted only if TrUtils.checkTrFile accepts
            // the file; otherwise the seed file is downloaded again.
            this.trSuccess = TrUtils.checkTrFile(requestInfo);
            DownloadLogger.logCurrent("进行种子合法性检查, 返回: {}", this.trSuccess);
        }

        if (!this.trSuccess) {
            this.trTask = new TrDownloadTask(this, TrDownloadType.ALL);
            submitTask(this.trTask);
        }
        boolean pluginOfTerm = this.requestInfo.getParam("download.request.had.check.plugin.version", false);
        File pluginFile = new File((String) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_PATH));
        DownloadLogger.logCurrent("插件是否正常:{}, 是否发起过版本检测:{}", this.pluginLoaded, pluginOfTerm);
        // Example: the plugin file exists but the version-check flag is false, so the plugin task
        // is still submitted, and pluginLoaded stays false until onSubTaskFinished finds the file.
        if (!pluginFile.exists() || !pluginOfTerm) {
            this.pluginTask = new PluginDownloadTask(this);
            submitTask(this.pluginTask);
        } else {
            this.pluginLoaded = true;
        }
        return subTasks.size();
    }

    @Override
    protected void processHeadResult() throws IOException {
        HeaderProcessor.saveContentType(headResponse, requestInfo);
    }

    /**
     * A download counts as valid only when more than 104857600 bytes (100 MiB) were added since
     * the start. Example: 300,000,000 total minus 250,000,000 at the start is 50,000,000, so the
     * result is false.
     */
    public boolean scheduleProgressUpdate() {
        long currentByteWhenStart = this.currentByteWhenStart;
        long downloaded = this.requestInfo.getTotalBytes() - currentByteWhenStart;
        boolean isValidDownload = downloaded > 104857600L;
        DownloadLogger.logCurrent("本次下载是否有效:{} ,currentByte:{}, currentByteWhenStart:{}, 本次下载长度:{}",
                isValidDownload, requestInfo.getTotalBytes(), currentByteWhenStart, downloaded);
        return isValidDownload;
    }

    private void submitTask(BaseDownloadTask task) {
        // Added to the list before submission, so the count returned by startSubTasks includes it
        // even if it finishes at once.
        this.subTasks.add(task);
        executor.submit(task);
        DownloadLogger.logCurrent("提交下载任务 {} ", task);
    }


    /**
     * Scans getRunningAppProcesses for the pid and returns false when the list is null or has no
     * match.
     */
    private static boolean isProcessRunning(int pid) {
        ActivityManager am = (ActivityManager) AppContextHolder.get().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        if (processInfo != null) {
            for (ActivityManager.RunningAppProcessInfo p : processInfo) {
                if (p.pid == pid)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onSubTaskFinished(BaseDownloadTask task) {
        // The seed result is reread from the request params, where the finished sub-task records
        // it.
        if (task instanceof TrDownloadTask) {
            this.trSuccess = this.requestInfo.getParam("download.tr.success", false);
            DownloadLogger.logCurrent("TR 文件下载解析成功:" + this.trSuccess);
        }

        if (task instanceof PluginDownloadTask) {
            String pluginPath = (String) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_LOAD_PLUGIN_PATH);
            pluginLoaded = new File(pluginPath).exists();
            DownloadLogger.logCurrent("插件文件路径:{}, 下载成功:{}", pluginPath, pluginLoaded);
        }

        if (this.speedMonitor != null) {
            // Counted down once for each finished sub-task; when seed and plugin are both ready,
            // the monitor is reset.
            this.speedMonitor.countDown();
        }
        DownloadLogger.logCurrent("{} 任务结束, 种子文件存在:{}, 插件加载成功:{}", task, this.trSuccess, this.pluginLoaded);
        if (this.trSuccess && this.pluginLoaded) {
            DownloadLogger.logCurrent("种子文件存在, 插件合法且已经检测过插件版本新 直接进入下载, " +this.speedMonitor);
            this.speedMonitor.reset();
        }
    }

    @Override
    public void onSuccess(Object result) {
        stopCalculators();
        super.onSuccess(result);
    }

    /**
     * Only for requests that RequestFactory marks as supporting both AR download and pieces; it
     * builds a fresh binder fetcher and runs the shared cleanup.
     */
    public static void cleanupIfNeeded(DownloadTask requestInfo) {
        if (!RequestFactory.supportARDownload(requestInfo) || !RequestFactory.supportPiece(requestInfo)) {
            return;
        }
        BinderFetcher<IDownloadOperator> binderFetcher = SeedDownloadTask.createOperatorService(requestInfo);
        SeedDownloadTask.cleanupArTask(binderFetcher, requestInfo);
    }

    private static void cleanupArTask(BinderFetcher<IDownloadOperator> op, DownloadTask requestInfo) {
        int processId = requestInfo.getParam("download.task.ar.process.id", 0);
        // The pid comes from the request params and defaults to 0 when none was stored.
        boolean taskPorcessRunning = SeedDownloadTask.isProcessRunning(processId);
        DownloadLogger.logCurrent("进程号 " + processId + " 是否存在 " + taskPorcessRunning);
        // The remote addTask call needs both a fetcher and a running process, but the directory
        // below is deleted in either case; a failure is reported to the fetcher and logged, not
        // rethrown.
        if (op != null && taskPorcessRunning) {
            try {
                IDownloadOperator operator = op.get();
                operator.addTask(new DownloadRequestInfo(requestInfo));
            } catch (Throwable throwable) {
                op.error(throwable);
                Logger.warn(throwable);
            }
        }
        String arFilePath = requestInfo.getParam("download.task.ar.file.path");
        if (!TextUtils.isEmpty(arFilePath)) {
            DownloadLogger.logCurrent("删除AR下载任务目录:" + arFilePath + " " + FileUtils.deleteRecursively(new File(arFilePath)));
        }
    }



    @Override
    public void onError(Object result, Throwable error) {
        // Only stores the error and stops the trackers; onFailure is not called from here.
        this.error = error;
        stopCalculators();
    }


    @Override
    protected void onFailure(Call call, Response response, Throwable throwable) {
        super.onFailure(call, response, throwable);
        // Status 7 raises the stored failure count by one. Example: the stored value is 2, the log
        // shows 2, and 3 is saved.
        if (requestInfo.getStatus() == 7) {
            int errorTime = this.requestInfo.getParam("download.task.ar.error.times", 0);
            getLogger().appendLog("当前AR下载失败次数 :{}", errorTime);
            this.requestInfo.putParam("download.task.ar.error.times", errorTime + 1);
        }

    }

    @Override
    public synchronized void onProgress(long currentBytes) {
        if (isCanceled()) {
            return;
        }
        // Once arCalculator exists, only status 0 updates it, and only when the bytes exceed its
        // recorded value or exceed 4194304 (4 MiB). Example: with 10,000,000 recorded, a report of
        // 8,000,000 is still accepted because it is above 4 MiB.
        if (arCalculator != null) {
            int status = requestInfo.getStatus();
            if (status == 0
                    && (currentBytes > arCalculator.getDownloadedBytes() || currentBytes > 4194304L)) {
                arCalculator.setDownloadedBytes(currentBytes);
            }

        } else if (speedMonitor != null) {
            speedMonitor.setDownloadedBytes(currentBytes);
        }
    }
    @Override
    public String getThreadName() {
        return "main";
    }
}
