/*
 * Base for the upgrade dialog: showFor binds an UpgradeInfo and a ViewStatus, then either calls a
 * view hook or inspects the download task keyed by the model's package name. A reusable task is
 * resumed or finished; a stale one is removed and, in the downloading view, replaced by a new
 * download on a chosen storage volume. Download events come back through onDownloadChanged, are
 * moved to the main thread, and on completion lead either to plugin patching through the
 * UpgradeManager or to an APK install. Subclasses fill in the empty on... hooks to draw each
 * state.
 */
package com.ralterix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.test.suitebuilder.annotation.Suppress;
import android.widget.Toast;

import com.dialog.CardDialog;
import com.m4399.dialog.Priority;
import com.download.DownloadChangeListener;
import com.download.DownloadChangedKind;
import com.download.DownloadDispatcher;
import com.download.DownloadManager2;
import com.download.DownloadTask;
import com.download.DownloadViewBehavior;
import com.download.install.ApkInstaller;
import com.framework.utils.AppContextHolder;
import com.framework.utils.AppUtils;
import com.framework.utils.ThreadUtils;
import com.ralterix.models.UpgradeInfo;

import java.io.File;

import app.storage.StorageVolume;

/**
 * 升级对话框抽象类
 * 
 *
 */
public abstract class UpgradeDialog extends CardDialog implements DownloadChangeListener {

    /**
     * Set once in the constructor and used for plugin patching, pending-file cleanup and recording
     * the upgrade state.
     */
    protected UpgradeManager manager;
    /**
     * Chosen by showFor; checkDownloadState starts a new download only when this is
     * DownloadingView.
     */
    protected ViewStatus viewStatus;
    /**
     * Set by showFor; the download, install and dismiss paths read it, so showFor must run before
     * them.
     */
    protected UpgradeInfo upgradeModel;

    public UpgradeDialog(Context context, UpgradeManager manager) {
        super(context);
        this.manager = manager;
        // initViews runs during construction, before any model is bound, so overrides cannot rely
        // on upgradeModel or viewStatus.
        initViews();
        // Not cancelable, so the dialog closes only through an explicit dismiss, such as the one
        // after a non-forced install.
        setCancelable(false);
    }

    /**
     * 初始化一些布局相关
     */
    protected void initViews() {
    }

    /**
     * 下载完成：有插件时打补丁，否则显示安装并安装apk
     */
    protected void onDownloaded(DownloadTask task) {
        if(upgradeModel.hasPlugin()) {
            // The patch runs off the main thread in UpgradeManager.patchPlugin, and this listener
            // receives the resulting status.
            manager.patchPlugin(upgradeModel, task, new PluginStatusListener() {
                @Override
                public void onStatusChanged(PluginStatus status) {
                    // On failure with a checked model the patch data is cleared and the task is
                    // checked again, which can remove it and start a new download; an unchecked
                    // model leaves the dialog as it is.
                    if(status != PluginStatus.Success) {
                        if(upgradeModel.isChecked()) {
                            upgradeModel.clearPatch();
                            checkDownloadState();
                        }
                    } else {
                        onPluginPatched(task);
                    }
                }
            });
        } else {
            // Without a plugin the install view is drawn before the installer starts, since
            // installApk may dismiss the dialog right after.
            onShowInstall();
            installApk();
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.High;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Detaching here stops later download events from calling back into a closed dialog.
        DownloadTask task = DownloadManager2.getInstance().getTask(upgradeModel.getPackageName());
        if (task != null) {
            task.removeListener(this);
        }
    }


    /**
     * 进度值变更
     */
    protected void onDownloadProgress(DownloadTask task) {

    }

    /**
     * 检查已存在任务，有则设置进度，没有则在DownloadingView时重新下载更新
     */
    protected void checkDownloadState() {
        DownloadTask task = DownloadManager2.getInstance().getTask(upgradeModel.getPackageName());
        if (task != null) {
            // A task is reusable only if its MD5 equals the model's and its saved file exists; for
            // example, an older task with a different MD5 is removed even when its file is
            // present.
            boolean existed = task.getMd5().equals(upgradeModel.getMd5());
            boolean downloaded = new File(task.getSavePath()).exists();

            if (!existed || !downloaded) {
                // The task is removed with false passed, and a leftover APK file is queued so
                // clearPendingFiles deletes it after the next completed download; plugin files are
                // not queued.
                DownloadManager2.getInstance().removeTask(task, false);
                if (downloaded && upgradeModel != null && !upgradeModel.hasPlugin()) {
                    manager.addPendingFile(task.getSavePath());
                }
            } else {
                // 状态4：下载完成
                if (task.getStatus() == 4) {
                    // A finished plugin download still has to be patched, while a finished APK
                    // only needs the install view.
                    if(upgradeModel.hasPlugin()) {
                        onDownloaded(task);
                    } else {
                        onShowInstall();
                    }
                } else {
                    // Unfinished task: show its current progress, make this dialog its only
                    // listener, restart it, then replay a status change so the view matches the
                    // task.
                    onDownloadProgress(task);
                    task.setSingleListener(this);
                    DownloadManager2.getInstance().restartTask(task);
                    onDownloadChanged(DownloadChangedKind.Status, task);
                }

                // Returning here keeps a reusable task from also starting a second download below.
                return;
            }
        }

        // Reached with no task or after a stale one was removed; only the downloading view starts
        // a new download.
        if (viewStatus == ViewStatus.DownloadingView) {
            DownloadViewBehavior behavior = new DownloadViewBehavior<>(upgradeModel);
            // Level 1 is set for the storage lookup, then overwritten by the chosen volume's type
            // before the task is created.
            behavior.setPriorityLevel(1);

            StorageVolume preferedTarget = DownloadDispatcher.getStorageDirFor(behavior);
            if (preferedTarget != null) {
                behavior.setPriorityLevel(preferedTarget.getType());
                task = DownloadDispatcher.createDownload(null, behavior);
                if (task != null) {
                    task.setSingleListener(this);
                }
                // This can pass null when createDownload returns null, so overrides of
                // onDownloadProgress must accept a null task.
                onDownloadProgress(task);
            } else {
                // No storage volume: no task is created and only a toast is shown.
                Toast.makeText(getContext(), R.string.no_free_space, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 安装已下载的apk
     */
    protected void installApk() {
        // With no task nothing is installed, but a non-forced update still records its state and
        // closes the dialog.
        DownloadTask task = DownloadManager2.getInstance().getTask(upgradeModel.getPackageName());
        if (task != null) {
            ApkInstaller.installPath(task.getSavePath());
        }
        // 非强制更新时记录状态并关闭对话框
        if (!upgradeModel.isForceUpdate()) {
            // For an AppUpgradeModel this stores today's no-remind time; false means the version
            // is not marked as ignored.
            manager.recordUpgradeState(upgradeModel, false);
            dismiss();
        }
    }

    @Override
    public void onDownloadChanged(final DownloadChangedKind kind, final DownloadTask task) {
        // Status is read before the thread check; the re-posted call reads it again on the main
        // thread.
        final int status = task.getStatus();
        // Off the main thread the call re-posts itself through ThreadUtils.postToMain, so every
        // hook below runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (kind == DownloadChangedKind.Progess) {
                onDownloadProgress(task);
            }
            // The status checks run for every kind of change, not only status changes.
            if (status == 4) {
                onDownloaded(task);
                // Queued stale files are deleted once a download completes.
                manager.clearPendingFiles();
            } else if (status == 7
                    || status == 12
                    || status == 8) {
                // Statuses 7, 12 and 8 go to the setupRoot hook; any other status changes nothing
                // here beyond progress.
                setupRoot();
            }
        } else {
            ThreadUtils.postToMain(new Runnable() {
                public void run() {
                    onDownloadChanged(kind, task);
                }
            });
        }
    }

    /**
     * 下载状态为7、12或8时回调
     */
    protected void setupRoot() {

    }

    /**
     * 绑定数据并按界面状态刷新
     */
    @Suppress
    public void showFor(UpgradeInfo updateModel, ViewStatus viewStatus) {
        // A null model keeps the previous model and view status and shows nothing.
        if (updateModel == null) {
            return;
        }
        this.viewStatus = viewStatus;
        this.upgradeModel = updateModel;
        // Both pre-download states draw the pre-download view before checking the task, so a
        // finished download can switch to install; DownloadingView only checks the task, and
        // checkDownloadState creates a download only in that state.
        switch (this.viewStatus) {
            case PreDownloadView:
            case NoRemindPreDownloadView:
                this.onShowPreDownload();
                this.checkDownloadState();
                break;
            case DownloadingView:
                this.checkDownloadState();
                break;
            case ShowInformView:
                this.onShowInform();
                break;
            case ShowInstallView:
                this.onShowInstall();
                break;
        }
    }

    /**
     * 显示更新信息提示时
     */
    protected void onShowInform() {

    }

    /**
     * 预下载时
     */
    protected void onShowPreDownload() {

    }

    /**
     * 显示安装提示时
     */
    protected void onShowInstall() {

    }

    /**
     * bitmap加载完成
     */
    protected void onBitmapLoaded(Bitmap bitmap) {

    }

    /**
     * 插件补丁成功时
     */
    @Suppress
    protected void onPluginPatched(DownloadTask task) {

    }

    /**
     * 延迟启动服务，之后退出
     *
     * @param intent 服务意图
     */
    protected void startServiceDelayed(final Intent intent) {
        // A null intent does nothing and keeps the inform extra.
        if (intent == null) return;
        DownloadTask task = DownloadManager2.getInstance().getTask(upgradeModel.getPackageName());
        if (task != null) { // 清空插件更新提示task绑定的数据
            // An empty string makes showInformIfMatch return early, so the inform dialog is not
            // shown again for this task.
            task.putExtra(UpgradeManager.INFORM_PLUGIN_MODEL_KEY, "");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wait runs on a new thread so the UI thread is not blocked; an interrupt
                    // only cuts the wait short, and the service still starts before the app goes
                    // to the home screen.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppContextHolder.getContext().startService(intent);
                AppUtils.exitToHome();
            }
        }).start();
    }
}
