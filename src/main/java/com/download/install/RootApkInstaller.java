/*
 * Chooses between a root install and the normal install and runs the chosen path on a worker
 * thread. startInstall decides useRoot on the calling thread. The worker then runs prepare, stops
 * if canContinue was cleared, installs via RootManager or falls back to ApkInstaller.startInstall
 * through status -1, saves the task and calls finish. Subclasses change the flow by overriding
 * prepare, handleStatus and finish.
 */
package com.download.install;

import com.chrisplus.rootmanager.RootManager;
import com.chrisplus.rootmanager.container.Result;
import com.download.DownloadConfigKey;
import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.framework.config.ConfigFacade;
import com.framework.utils.AppContextHolder;
import com.framework.utils.ThreadUtils;

public class RootApkInstaller extends ApkInstaller {
    protected boolean canContinue = true;
    protected boolean useRoot;

    protected RootApkInstaller(final DownloadTask task) {
        super(task);
    }

    @Override
    public final void startInstall() {
        String hostApp = AppContextHolder.getContext().getPackageName();
        boolean isSelf = task.getPackageName().equals(hostApp);
        boolean rootEnable = (Boolean) ConfigFacade.get(DownloadConfigKey.IS_OPEN_ROOT_INSTALL);
        // The non-short-circuit & evaluates all three conditions. Root use also requires fewer
        // than 3 recorded errors on the task.
        boolean canUseRoot = RootManager.getInstance().hasRootAccess()
                & task.getErrorCount() < 3
                & rootEnable;
        if (rootEnable && !canUseRoot) {
            // When root install is switched on but cannot be used, the setting is switched off in
            // config for later installs.
            ConfigFacade.set(DownloadConfigKey.IS_OPEN_ROOT_INSTALL, false);
        }
        // The host app's own package is never installed through root.
        useRoot = !isSelf && canUseRoot;
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                prepare();
                if (!canContinue) {
                    return;
                }
                if (useRoot) {
                    int value = (Integer) ConfigFacade.get(DownloadConfigKey.ROOT_INSTALL_LOCATION_INDEX);
                    String location;
                    // Config index 1 maps to "in" and 0 maps to "ex". Any other index passes an
                    // empty location.
                    if (value == 1) {
                        location = "in";
                    } else if (value == 0) {
                        location = "ex";
                    } else {
                        location = "";
                    }
                    Result result = RootManager.getInstance().installPackage(task.getSavePath(), location);
                    handleStatus(result.getStatusCode());
                } else {
                    handleStatus(-1);
                }
                // The task is saved after either path, including the fallback to the normal
                // install.
                DownloadTaskDbUtil.updateTask(task);
                finish();
            }
        });
    }

    protected void handleStatus(Integer retCode) {
        switch (retCode) {
            case 17:
                task.setStatus(17);
                break;
            case -1:
                // Status -1 means no root install, so control passes to the parent's normal
                // install.
                super.startInstall();
                break;
            default:
                // A code above 100 counts toward the error limit of 3 checked in startInstall and
                // sets status 4. Any other unhandled code sets status 5.
                if (retCode > 100) {
                    task.incrementErrorCount();
                    task.setStatus(4);
                } else {
                    task.setStatus(5);
                }
                break;
        }
    }

    protected void prepare() {
        if (useRoot) {
            // Status 17 is set only when the root path was chosen.
            handleStatus(17);
        }
    }

    /**
     * Runs on the worker thread after the task is saved, as a hook for subclasses.
     */
    protected void finish() {

    }
}
