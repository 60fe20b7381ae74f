/*
 * Plain stand-in for chrisplus RootManager (not served; root access is a device capability that
 * the stand-in does not have), written from the app's caller RootApkInstaller: it reports no root
 * access, and an install through root fails.
 */
package com.chrisplus.rootmanager;

import com.chrisplus.rootmanager.container.Result;

public class RootManager {
    private static final RootManager INSTANCE = new RootManager();

    public static RootManager getInstance() {
        return INSTANCE;
    }

    public boolean hasRootAccess() {
        return false;
    }

    public Result installPackage(String apkPath, String installLocation) {
        return new Result(Result.NO_ROOT_ACCESS);
    }
}
