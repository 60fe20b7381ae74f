package com.download.install;

import com.download.DownloadTask;
import com.download.install.archive.ZipExtractInstaller;
import com.download.util.DownloadFileUtils;

public class ApkInstallerFactory {
    public static ApkInstaller createInstaller(DownloadTask task) {
        if (task == null) {
            return null;
        }
        // The ppk check runs first, so a ppk task never reaches the patch or root branches.
        if ("ppk".equals(DownloadFileUtils.getExtension(task.getMimeType()))) {
            return new ZipExtractInstaller(task);
        }
        if (task.isPatch()) {
            return new PatchInstaller(task);
        }
        return new RootApkInstaller(task);
    }


    public static void startInstall(DownloadTask task) {
        if (task == null) return;

        // Tasks that should not start automatically, have source 2 or 3 (a plugin, the app's own
        // upgrade), or have visibility 2 are left uninstalled.
        if (!task.isAutoStart()) // 跳过不自动启动的 task
        {
            return;
        }

        int kind = task.getSource();
        if (kind == 2 || kind == 3) {
            return;
        }

        if (task.getVisibility() == 2) {
            return;
        }

        // createInstaller returns null only for a null task.
        ApkInstaller installer = createInstaller(task);
        if (installer != null) {
            installer.startInstall();
        }
    }
}
