/*
 * Keeps one process-wide table of download tasks, keyed by package name, and moves each task
 * forward by its integer status through DownloadDispatcher. On first use it builds the single
 * instance and, only in the process named by the ALLOW_DOWNLOAD_PROCESS meta-data, reloads every
 * task from the database. Add, pause, restart and remove calls change the status, the database row
 * and the table, then tell registered listeners unless a reload is running. When wifi-only
 * downloading is configured, network changes pause auto-retry tasks on mobile data and restart
 * them on wifi, using the "wait_wifi_state" and "resume_download" extras as shared markers.
 * Package broadcasts update tasks for installed or removed apps and pass installs on to
 * InstallRecordManager, and every method that puts into or removes from the task table is
 * synchronized on the instance.
 */
package com.download;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import android.support.v4.util.ArrayMap;

import com.download.db.DownloadDatabase;
import com.download.install.InstallRecordManager;
import com.download.log.LogWriter;
import com.download.okhttp.retry2.RetryPolicy;
import com.download.test.GrayscaleTest;
import com.download.util.DownloadFileUtils;
import com.framework.config.ConfigFacade;
import com.framework.helpers.PackageHelper;
import com.framework.utils.AppContextHolder;
import com.framework.utils.FileUtils;
import com.framework.utils.ThreadUtils;

import app.core.ServiceRegistry;
import logging.core.Logger;
import net.lanvotro.NetworkState2;
import net.lanvotro.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DownloadManager2 {

    /**
     * Cached process name from the meta-data; while it is empty, isDownloadProcess repeats the
     * package-manager lookup on each call.
     */
    private static String allowedProcess = "";
    private static DownloadManager2 instance;
    /**
     * Set only after construction and the optional restore finish inside initInstance; until then
     * getInstance keeps calling initInstance.
     */
    private static volatile boolean initialized;
    /**
     * Keyed by package name, so a package has at most one entry and addTask keeps the first task
     * stored for it.
     */
    private ArrayMap<String, DownloadTask> tasks;
    private List<DownloadChangeListener> listeners;
    private LogWriter storage;
    private DownloadStatusListener dispatcher;
    /**
     * True while restoreTasks runs, so notifyListeners sends no events during the reload.
     */
    private boolean refreshing;

    /**
     * Runs once under the class lock in initInstance; network changes are forwarded to the
     * synchronized onNetworkChanged.
     */
    private DownloadManager2() {
        listeners = new ArrayList<DownloadChangeListener>();
        tasks = new ArrayMap<String, DownloadTask>();
        NetworkUtils.addListener(new NetworkUtils.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(NetworkState2 state) {
                DownloadManager2.this.onNetworkChanged(state);
            }
        });
        InstallRecordManager.getInstance().processPendingRecords();

        GrayscaleTest.INSTANCE.pullGrayscaleConfig();
    }

    /**
     * Returns true only when the configured name equals the process name of the entry whose pid is
     * this process's pid; a missing meta-data key, a failed lookup or a null process list all give
     * false.
     */
    public static boolean isDownloadProcess() {
        Context context = AppContextHolder.getContext();

        if (TextUtils.isEmpty(allowedProcess)) {
            ApplicationInfo info = null;
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info == null || info.metaData == null || !info.metaData.containsKey("ALLOW_DOWNLOAD_PROCESS")) {
                    Logger.error("在AndroidManifest.xml 文件中添加一条  meta-data name=\"ALLOW_DOWNLOAD_PROCESS\" value=\"packageName\" 的配置");
                } else {
                    allowedProcess = (String) info.metaData.get("ALLOW_DOWNLOAD_PROCESS");
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.debug(e);
            }
        }

        if (!TextUtils.isEmpty(allowedProcess)) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningAppProcesses();
            if (procInfos != null) {
                // DownloadManager2 in correct process
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
                    // The process name has to equal the configured value.
                    if (runningAppProcessInfo.pid == android.os.Process.myPid() && allowedProcess.equals(runningAppProcessInfo.processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static DownloadManager2 getInstance() {
        if (!initialized || instance == null)
            initInstance();
        return instance;
    }

    /**
     * The null check is repeated inside the lock, so two threads passing getInstance's unlocked
     * check still construct only one instance.
     */
    public static void initInstance() {
        synchronized (DownloadManager2.class) {
            if (instance == null) {
                instance = new DownloadManager2();
                // Tasks are reloaded and dispatched only in the configured download process; other
                // processes get an empty table.
                if (isDownloadProcess())
                    instance.restoreTasks();
                initialized = true;
            }
        }
    }

    public ArrayMap<String, DownloadTask> getTasks() {
        return tasks;
    }

    /**
     * Only status 0 or 1 can be paused; any other status returns false with nothing changed. The
     * new status 3 is one that restartTask accepts.
     */
    public synchronized boolean pauseTask(DownloadTask task) {
        if (task == null)
            return false;
        int status = task.getStatus();
        if (status != 1 && status != 0) {
            return false;
        }

        task.setStatus(3);
        // 清除恢复下载标记
        clearResumeFlag(task);

        task.cancelRequest();
        return true;
    }

    /**
     * A task counts only when it is waiting and its visibility is exactly 1.
     */
    public int countActiveTasks() {
        int activeTask = 0;
        for (DownloadTask task : tasks.values()) {
            // Counts waiting tasks whose visibility is 1.
            if (task.isWaiting() && task.getVisibility() == 1) {
                activeTask++;
            }
        }
        return activeTask;
    }

    /**
     * Builds totals by passing every task in the table to addSize; it does not take the instance
     * lock.
     */
    public DownloadSizeStats snapshot() {
        DownloadSizeStats stats = new DownloadSizeStats();
        for (DownloadTask task : tasks.values()) {
            stats.addSize(task);
        }
        return stats;
    }

    /**
     * Rebuilds the table from the database: clears it, loads all rows, runs the one-time
     * migration, then puts each task back and acts on its status.
     */
    public synchronized void restoreTasks() {
        refreshing = true;
        tasks.clear();

        final List<DownloadTask> list = DownloadTaskDbUtil.queryAllTasks();
        if (list != null && list.size() > 0) {
            // Migration can drop "ppk" entries from the list and blank the URL of others; blanked
            // tasks are then skipped by the empty-URL check below.
            migrateTasks(list);

            String currentPackageName = AppContextHolder.getContext().getPackageName();
            for (DownloadTask task : list) {

                // A saved file whose archive version code equals the startup base version code
                // counts as an installed update of this app. The task is put in the map first so
                // that getTask inside onPackageInstalled finds it. The continue skips the status
                // handling below.
                if (currentPackageName.equals(task.getPackageName())
                        && !TextUtils.isEmpty(task.getSavePath()) && new File(task.getSavePath()).exists()
                        && ServiceRegistry.getInstance().getStartupConfig().getVersionCode() == getArchiveVersionCode(task.getSavePath())
                        ) {
                    Logger.debug("检测到游戏已经安装完成 %s", task.getTaskKey());
                    tasks.put(currentPackageName, task);
                    onPackageInstalled(currentPackageName);
                    continue;
                }

                // Rows without a package name or URL never enter the table.
                if (TextUtils.isEmpty(task.getPackageName()) || TextUtils.isEmpty(task.getUrl())) {
                    continue;
                }

                tasks.put(task.getPackageName(), task);

                // Statuses 5 and 11 are checked against installed packages; 0, 1, 12 and 13 are
                // dispatched at once; 7 is dispatched unless marked not-found; 18 is dispatched on
                // a background thread; any other status only returns the task to the table.
                int taskStatus = task.getStatus();
                switch (taskStatus) {
                    case 5: // check is the task has installed
                    case 11:
                        if (!PackageHelper.isPackageInstalled(task.getPackageName())) {
                            onPackageRemoved(task.getPackageName());
                        }
                        break;
                    case 0:
                    case 1:
                    case 12:
                    case 13:
                        DownloadDispatcher.dispatchRequest(task);
                        break;
                    case 7:
                        //404错误的下载任务，在恢复的时候不进行重试
                        boolean is404Failed = task.getExtra("download.server.file.not.found", false);
                        if (is404Failed) {
                            Logger.warn("404错误的下载任务不进行自动重试");
                        } else {
                            DownloadDispatcher.dispatchRequest(task);
                        }
                        break;
                    case 18:
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                DownloadDispatcher.dispatchRequest(task);
                            }
                        });
                        break;
                }
            }
        }
        refreshing = false;
    }

    /**
     * Iterates over an array copy, so a listener that registers another listener during its
     * callback does not disturb the loop.
     */
    public synchronized void notifyListeners(DownloadTask task, DownloadChangedKind kind) {
        if (refreshing)
            return;
        DownloadChangeListener[] listeners = this.listeners.toArray(new DownloadChangeListener[this.listeners.size()]);
        for (DownloadChangeListener listener : listeners) {
            listener.onDownloadChanged(kind, task);
        }
    }

    /**
     * Same as removeTask with file deletion, so the saved file and the "log_file" and "tr_file"
     * extras are deleted too.
     */
    public synchronized boolean deleteTask(DownloadTask task) {
        return removeTask(task, true);
    }

    /**
     * Reads versionCode from the package archive at the given path; any exception is logged and 0
     * is returned, so a file that cannot be parsed reports 0.
     */
    public static int getArchiveVersionCode(String url) {


        int startupUpdateBaseVersion_tmp = 0;
        try {
            PackageManager pm = AppContextHolder.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(url, PackageManager.GET_ACTIVITIES);
            startupUpdateBaseVersion_tmp = pi.versionCode;
        } catch (Exception e) {
            Logger.warn(e);
        }

        return startupUpdateBaseVersion_tmp;
    }

    /**
     * Resets the resume marker to 0 only when it is 1; an absent marker stays absent.
     */
    private void clearResumeFlag(DownloadTask task) {
        int resumeFlag = 0;
        Object resumeFlagObj = task.getExtra("resume_download");
        if (resumeFlagObj != null) {
            resumeFlag = (int) resumeFlagObj;
        }
        if (resumeFlag == 1) {
            task.setExtra("resume_download", 0);
        }
    }

    /**
     * Only statuses 3, 7, 20, 21, 8 and 9 are restarted: the status becomes 1, the task is
     * dispatched and true is returned. For example a paused task (3) restarts, while a running one
     * (1) returns false.
     */
    public synchronized boolean restartTask(final DownloadTask task) {
        boolean result = false;
        if (task != null) {
            int status = task.getStatus();

            //清空自动重试的处理中.
            if (status != 21) {
                RetryPolicy.INSTANCE.resetFailureCount(task);
            }

            if (status == 3 ||
                    status == 7 ||
                    status == 20 ||
                    status == 21 ||
                    status == 8 || status == 9) {

                task.setStatus(1);

                DownloadDispatcher.dispatchRequest(task);
                result = true;
            }
        }

        return result;
    }

    public DownloadTask getTask(String packageName) {
        return tasks.get(packageName);
    }

    /**
     * Acts only while wifi is connected; status 21 tasks restart, and other tasks restart only
     * when their resume marker is 1.
     */
    private void handleNetworkState(NetworkState2 state) {
        if (state.isWifiConnected()) {

            Collection<DownloadTask> taskCollection = getTasks().values();
            for (DownloadTask task : taskCollection) {

                // 检查所有等待wifi状态的下载任务
                if (task.getStatus() == 21) {
                    restartTask(task);
                    // Skips the marker check, so a status 21 task is restarted only once here.
                    continue;
                }

                //带有恢复标记的任务，在wifi下重新开始下载
                Object resumeFlagObj = task.getExtra("resume_download");
                int resumeFlag = 0;
                if (resumeFlagObj != null) {
                    resumeFlag = (int) resumeFlagObj;
                }

                if (resumeFlag == 1) {
                    restartTask(task);
                    // The marker is cleared after the restart call whether or not restartTask
                    // accepted the task's status.
                    task.setExtra("resume_download", 0);
                }

            }
        }
    }

    /**
     * For statuses 17, 4, 5 and 10 the installer file is deleted and the status set to 11 when
     * auto-clear is configured or the package is this app; otherwise the status becomes 5. The
     * change is saved to the database.
     */
    private void onPackageInstalled(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            DownloadTask task = getTask(packageName);
            if (task != null) {
                if (task.getStatus() == 17
                        || task.getStatus() == 4
                        || task.getStatus() == 5
                        || task.getStatus() == 10) {
                    boolean clearPackage = (Boolean) ConfigFacade.get(DownloadConfigKey.IS_PACKAGE_AUTOCLEAR);
                    Context ctx = AppContextHolder.getContext();
                    if (clearPackage || packageName.equals(ctx.getPackageName())) {
                        boolean result = FileUtils.deletePath(task.getSavePath());
                        Logger.debug("删除安装包 %s, 结果：%s", task.getSavePath(), result);
                        task.setStatus(11);
                    } else {
                        task.setStatus(5);
                    }
                    DownloadTaskDbUtil.updateTask(task);
                }
            }
            // Forwarded for any non-empty package name, even when no task exists for it.
            InstallRecordManager.getInstance().onPackageInstalled(packageName);
        }
    }

    /**
     * Throws on an empty URL. Only a package not yet in the table is stored, inserted into the
     * database and announced; a negative insert id leaves the task id unchanged.
     */
    public synchronized void addTask(DownloadTask task) {
        if (task != null) {
            if (TextUtils.isEmpty(task.getUrl())) {
                throw new IllegalArgumentException("URL should not be empty");
            }
            if (!tasks.containsKey(task.getPackageName())) {
                tasks.put(task.getPackageName(), task);
                long id = DownloadTaskDbUtil.insertTask(task);
                if (id >= 0)
                    task.setTaskId(id);
                notifyListeners(task, DownloadChangedKind.Add);
            }

            //检查网络状态
            boolean isWifiDownload = (Boolean) ConfigFacade.get(DownloadConfigKey.IS_WIFI_DOWNLOAD);
            Boolean isMobileNetConnected = NetworkUtils.getState().isMobileConnected();
            // On mobile data with wifi-only configured, an auto-retry task is not dispatched but
            // parked in status 21, which handleNetworkState restarts once wifi connects.
            if (isWifiDownload && isMobileNetConnected && task.isAutoRetry()) {
                //仅wifi下载时，在移动网络下添加的任务处于等待wifi状态
                task.setExtra("wait_wifi_state", 1);
                task.setStatus(21);
            } else {
                DownloadDispatcher.dispatchRequest(task);
            }
        }
    }

    /**
     * Acts only on failed tasks: status 4 when the saved file still exists, otherwise the task is
     * deleted with its files.
     */
    private void onPackageRemoved(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            DownloadTask task = getTask(packageName);
            if (task != null && task.isFailed()) {
                File file = new File(task.getSavePath());
                if (file.exists()) {
                    task.setStatus(4);
                } else {
                    deleteTask(task);
                }
            }
        }
    }

    public LogWriter getStorage() {
        return storage;
    }

    /**
     * Each row is converted with this app's package name and put in the table; statuses 0, 1, 7,
     * 12 and 13 are dispatched, with no not-found check for 7.
     */
    public synchronized void restoreFromCursor(Cursor cursor) {
        DownloadTask task = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            task = DownloadTaskDbUtil.insertTaskFromCursor(cursor, AppContextHolder.getContext()
                    .getPackageName(), null);
            if (task != null) {
                tasks.put(task.getPackageName(), task);

                int taskStatus = task.getStatus();
                switch (taskStatus) {
                    case 0:
                    case 1:
                    case 7:
                    case 12:
                    case 13:
                        DownloadDispatcher.dispatchRequest(task);
                        break;
                }
            }
            cursor.moveToNext();
        }
        // One Add event is sent, for the task from the last row, and only when that row produced a
        // task.
        if (task != null) {
            notifyListeners(task, DownloadChangedKind.Add);
        }
    }

    /**
     * Returns false unless the task's package is in the table. Otherwise it sets status 6, removes
     * the entry, deletes the row asynchronously, cancels the request and announces the removal.
     */
    public synchronized boolean removeTask(DownloadTask task, boolean deleteFiles) {
        boolean result = false;
        if (task != null && tasks.containsKey(task.getPackageName())) {
            task.setStatus(6);
            tasks.remove(task.getPackageName());
            DownloadDatabase.getAuthority().deleteAsync(task.getContentUri(), null, null, null);
            task.cancelRequest();
            if (deleteFiles) {
                FileUtils.deletePath(task.getSavePath());
                FileUtils.deletePath((String) task.getExtra("log_file"));
                FileUtils.deletePath((String) task.getExtra("tr_file"));
            }
            notifyListeners(task, DownloadChangedKind.Remove);
            result = true;
        }
        return result;
    }

    public void onPackageBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        String dataString = intent.getDataString();
        // The package name is the text after the first colon, e.g. "package:com.example.app" gives
        // "com.example.app".
        String packageName = dataString.substring(dataString.indexOf(":") + 1);

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            onPackageInstalled(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            onPackageRemoved(packageName);
        }
    }

    /**
     * Runs only while the migrate setting is true, and clears it only when the list is non-empty,
     * so an empty list leaves the migration for a later restore. The parameter hides the tasks
     * field, so removals affect only the passed list.
     */
    public void migrateTasks(List<DownloadTask> tasks) {
        boolean doOnce = (Boolean) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_TASK_MIGRATE);
        if (!doOnce)
            return;
        if (tasks != null && !tasks.isEmpty()) {
            ConfigFacade.set(DownloadConfigKey.DOWNLOAD_TASK_MIGRATE, false);
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask task = tasks.get(i);
                // Waiting OkHttp-capable tasks are reset to status 1 with an empty URL and zero
                // downloaded bytes.
                if (task.canUseOkHttp() && task.isWaiting()) {
                    task.setStatus(1);
                    task.setUrl("");
                    task.setDownloadedBytes(0);
                    task.isFileAndObbsExistWithoutCheck();
                    String extension = DownloadFileUtils.getExtension(task.getMimeType());
                    if ("ppk".equals(extension)) {
                        DownloadDatabase.getAuthority().deleteAsync(task.getContentUri(), null, null, null);
                        FileUtils.deletePath((String) task.getExtra("log_file"));
                        // Removing shifts later items down by one; i-- makes the next pass read
                        // the item that moved into index i.
                        tasks.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * With wifi-only configured, mobile data pauses waiting auto-retry tasks in status 0 or 1
     * whose error code is not 1, and wifi restarts them. Without it, every change goes to
     * handleNetworkState, which acts only on wifi.
     */
    private synchronized void onNetworkChanged(NetworkState2 state) {
        boolean isWifiDownload = (Boolean) ConfigFacade.get(DownloadConfigKey.IS_WIFI_DOWNLOAD);
        if (isWifiDownload) {
            Collection<DownloadTask> taskCollection = getTasks().values();
            if (state.isMobileConnected()) {
                //需要仅在wifi下自动下载，关闭wifi的时候暂停掉未完成的等待中的任务
                for (DownloadTask task : taskCollection) {
                    if (task != null) {
                        int errorCode = task.getErrorCode();
                        if (errorCode != 1
                                && task.isWaiting() && task.isAutoRetry()) {
                            //自动重试的任务
                            int status = task.getStatus();
                            if (status == 0 || status == 1) {
                                // pauseTask clears the resume marker, so the marker must be set
                                // after this call or it would be lost.
                                pauseTask(task);
                                if (task.isAutoRetry()) {
                                    int waitWifiState = 0;
                                    Object waitWifiStateObj = task.getExtra("wait_wifi_state");
                                    if (waitWifiStateObj != null) {
                                        waitWifiState = (int) waitWifiStateObj;
                                    }
                                    //如果是从等待wifi状态变化过来的，就显示为等待wifi下载
                                    if (waitWifiState == 1) {
                                        // Tasks added while waiting for wifi go back to status 21
                                        // instead of staying paused, so handleNetworkState
                                        // restarts them without the marker.
                                        task.setStatus(21);
                                    } else {
                                        task.setExtra("resume_download", 1);    //记录恢复下载标记
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (state.isWifiConnected()) {
                //连接wifi时恢复任务
                handleNetworkState(state);
            }
        } else {
            //是wifi状态的时候进行任务恢复
            handleNetworkState(state);
        }
    }

    /**
     * Duplicates are ignored by equality check; registration is not synchronized with
     * notifyListeners.
     */
    public void addListener(DownloadChangeListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void setStorage(LogWriter storage) {
        this.storage = storage;
    }

    public void setDispatcher(DownloadStatusListener dispatcher) {
        this.dispatcher = dispatcher;
    }

    public DownloadStatusListener getDispatcher() {
        return dispatcher;
    }
}
