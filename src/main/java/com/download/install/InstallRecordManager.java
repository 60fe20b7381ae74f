/*
 * Keeps a saved list of install attempts and, once the outcome can be seen, marks each one as
 * installed, installed with a different MD5, or replaced by another channel's package.
 * onInstallStarted adds or replaces a pending record (type -1) and sets pendingInstall. A
 * package-added event, or an activity resume while pendingInstall is set, runs onPackageInstalled,
 * which checks the matching pending records against installed packages, reports the result and
 * saves the list. Records are loaded lazily into one shared list on the singleton. Calls made on
 * the main thread move themselves to a worker, and changes run under synchronized(this).
 */
package com.download.install;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.download.DownloadConfigKey;
import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.framework.utils.ActivityLifecycleListener;
import com.download.util.DownloadFileUtils;
import com.framework.config.ConfigFacade;
import com.framework.helpers.PackageHelper;
import com.framework.utils.AppContextHolder;
import com.framework.utils.StatisticsUtils;
import com.framework.utils.ThreadUtils;
import logging.core.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

public class InstallRecordManager {

    /**
     * The trim to this size happens only when the list is first loaded, so the list can grow past
     * it until the next load in a new process.
     */
    public static final int MAX_RECORDS = 100;

    public static final String PERSISTENCE_STORE_KEY = "PERSISTENCE_STORE_KEY";
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_MD5_MISMATCH = 1;
    public static final int STATUS_INTERCEPTED = 2;

    /**
     * Install package names ending in this suffix have a base prefix (the name without the suffix,
     * keeping the dot). Other installed packages that start with that prefix are treated as the
     * same app from another channel.
     */
    public static final String PACKAGE_SUFFIX = ".m4399";

    private static HashMap<String, String> brandSuffixes = new HashMap<>();
    /**
     * Brand plus release string, sent as the "model" value with the failure statistics events.
     */
    private static String modelInfo = "";


    private static class SingletonHolder {
        static final InstallRecordManager INSTANCE = new InstallRecordManager();
    }

    static {
        brandSuffixes.put("xiaomi", "mi");
        brandSuffixes.put("vivo", "vivo");
        brandSuffixes.put("oppo", "nearme.gamecenter");
        // The map keys are later compared with the lower-cased Build.MODEL, not with Build.BRAND.
        modelInfo = Build.BRAND + Build.VERSION.RELEASE;
    }

    /**
     * Package-private and null until the first getRecords call; getRecords is the way to read it.
     */
    List<InstallRecord> records;

    private InstallRecordManager() {
        // 应用回到前台时处理待检查的安装记录
        AppContextHolder.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {

            @Override
            public void onActivityResumed(Activity activity) {
                // The flag is cleared before processing so that repeated resumes start at most one
                // scan per pending install.
                if (pendingInstall) {
                    pendingInstall = false;
                    processPendingRecords();
                }
            }
        });
    }

    /**
     * 提供对外单例
     */
    public static InstallRecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    List<InstallRecord> getRecords() {
        if (records == null) {
            records = loadRecords();
            // 只保留最新的 MAX_RECORDS 条记录
            while (records.size() > MAX_RECORDS) {
                records.remove(0);
            }
        }
        return records;
    }

    List<InstallRecord> loadRecords() {
        // The stored value is a list of JSON strings, one per record, as written by saveRecords; a
        // missing key gives an empty list.
        List<String> recordsStrList = (List<String>) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_INSTALL_RECORD);
        if (recordsStrList == null) {
            return new ArrayList<>();
        }

        ArrayList<InstallRecord> installRecords = new ArrayList<>(recordsStrList.size());
        for (String s : recordsStrList) {
            if (TextUtils.isEmpty(s))
                continue;

            InstallRecord installRecord = new InstallRecord();
            // Records that fail to parse are dropped silently, so the next save also removes them
            // from storage.
            if (installRecord.parseFrom(s)) {
                installRecords.add(installRecord);
            }
        }
        return installRecords;
    }

    private static void showToast(final String msg) {
        Boolean show = (Boolean) ConfigFacade.get(DownloadConfigKey.SHOW_TOAST_WHEN_INSTALL_INTERCEPTED);
        // The toast is shown only when enabled in config and is always posted to the main thread.
        if (show) {
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHolder.getApplication(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    void saveRecords(List<InstallRecord> records) {
        if (records == null) return;
        ArrayList<String> strings = new ArrayList<>();
        for (InstallRecord r : records) {
            strings.add(r.toJsonString());
        }

        Logger.debug("更新本地发起安装记录 %s", strings);
        // The whole list is written each time, so the stored order follows the in-memory order
        // with the oldest entry first.
        ConfigFacade.set(DownloadConfigKey.DOWNLOAD_INSTALL_RECORD, strings);
    }

    // 只支持获取用户的应用
    static android.support.v4.util.ArrayMap<String, PackageInfo> getInstalledUserPackages() {
        Context context = AppContextHolder.getApplication();
        PackageManager pm = context.getPackageManager();
        android.support.v4.util.ArrayMap<String, PackageInfo> infos = new android.support.v4.util.ArrayMap<>();
        try {
            List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);

            for (PackageInfo pi : packageInfos) {
                // 过滤系统应用
                boolean filterApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                if (filterApp) {
                    infos.put(pi.packageName, pi);
                }
            }
        } catch (Throwable ignore) {
            Logger.error(ignore.toString());
        }

        return infos;
    }

    /**
     * 本地通知方式获取应用安装成功结果
     */
    public void onPackageInstalled(final String packageName) {
        if (packageName == null) {
            return;
        }
        // Cleared before the thread check so that a resume arriving while the worker runs does not
        // start a second scan.
        pendingInstall = false;

        // Calls from the main thread run this same method again on a worker, since it hashes APK
        // files and queries the package manager.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    InstallRecordManager.this.onPackageInstalled(packageName);
                }
            });
            return;
        }

        synchronized (this) {
            try {
                Logger.debug("监听到应用安装完成, 包名：%s", packageName);
                List<InstallRecord> installRecords = getRecords();
                boolean recordsChanged = false;

                for (InstallRecord record : installRecords) {
                    // Only pending records (type -1) are checked; records that already have a
                    // result are never checked again.
                    if (record == null || record.type != -1) continue;
                    if (!matchesRecord(packageName, record)) {
                        continue;
                    }
                    Logger.debug("查找到本地安装记录 %s", record);
                    // checkRecord is the left operand, so it runs for every matching record even
                    // after recordsChanged is already true.
                    if (checkRecord(record) || recordsChanged) {
                        recordsChanged = true;
                    }
                }

                if (recordsChanged) {
                    saveRecords(installRecords);
                }
            } catch (Throwable ignore) {
                Logger.debug(ignore);
            }
        }
    }

    public void onInstallStarted(final DownloadTask task) {
        if (task == null) {
            return;
        }
        String packageName = task.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Set before the thread check so that a resume after the user returns from the installer
        // finds the flag even if the worker is still busy.
        pendingInstall = true;

        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    InstallRecordManager.this.onInstallStarted(task);
                }
            });
            return;
        }

        synchronized (this) {
            try {
                Logger.debug("监听到应用安装, 包名：%s，路径：%s", packageName, task.getSavePath());
                List<InstallRecord> installRecords = getRecords();
                for (int i = 0; i < installRecords.size(); i++) {
                    InstallRecord record = installRecords.get(i);
                    // 覆盖同包名且尚无结果的记录
                    if (packageName.equals(record.installingPackageName) && record.type == -1) {
                        Logger.debug("覆盖已存在的安装记录, %s", record);
                        installRecords.set(i, new InstallRecord(task));
                        Logger.debug("新安装记录, %s", installRecords.get(i));
                        saveRecords(installRecords);
                        return;
                    }
                }
                installRecords.add(new InstallRecord(task));
                saveRecords(installRecords);
            } catch (Throwable e) {
                Logger.debug(e);
            }
        }
    }

    private volatile boolean pendingInstall;

    /**
     * The empty string is not null, so onPackageInstalled goes on, and matchesRecord returns true
     * for it, so every pending record is checked.
     */
    public void processPendingRecords() {
        // 空包名监听全部安装
        onPackageInstalled("");
    }

    /**
     * Example: record "com.x.game" plus PACKAGE_SUFFIX has base "com.x.game.", so the installed
     * package "com.x.game.other" matches. A record without the suffix matches only its exact name.
     */
    boolean matchesRecord(String packageName, InstallRecord record) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        if (packageName.equals(record.installingPackageName)) {
            return true;
        }
        String pkgPrefix = getBasePackageName(record.installingPackageName);
        if (pkgPrefix == null) {
            return false;
        }
        return packageName.startsWith(pkgPrefix);
    }

    /**
     * @param packageName 如果为空则检查全部安装，否则检查指定包名安装
     */
    public boolean isLastInstallSucceeded(String packageName) {
        List<InstallRecord> records = getRecords();
        if (records.isEmpty()) {
            return true;
        }

        // The scan runs from newest to oldest, skipping pending records and, when a name is given,
        // other packages. The first finished record decides: true only for type 0. When nothing
        // qualifies the result is true.
        for (int i = records.size() - 1; i >= 0; i--) {
            InstallRecord record = records.get(i);
            if (record.type == -1
                    || (!TextUtils.isEmpty(packageName) && !packageName.equals(record.installingPackageName))) {
                continue;
            }
            return record.type == 0;
        }

        return true;
    }

    /**
     * @return 全部已完成安装
     */
    public boolean isAllFinished() {
        List<InstallRecord> items = getRecords();
        if (items.isEmpty()) return true;

        // Ignores package names and returns whether the newest finished record has type 0. It also
        // returns true when no record is finished or the list is empty.
        for (int i = items.size() - 1; i >= 0; i--) {
            int type = items.get(i).type;
            if (type == -1) continue;
            return type == 0;
        }
        return true;
    }

    /**
     * 等待安装中
     */
    boolean checkRecord(InstallRecord record) {
        // The exact-package check comes first; the other-channel search runs only when the package
        // itself is missing or has no newer version.
        if (checkInstalledVersion(record)) { // 已有版本升级
            return true;
        }

        if (checkUnionPackage(record)) { // 联运包覆盖
            return true;
        }

        return false;
    }

    /**
     * 根据全包名查询已安装应用
     *
     * @return 是否发送安装结果
     */
    boolean checkInstalledVersion(InstallRecord record) {
        PackageInfo pi = PackageHelper.getInstalledPackageInfo(record.installingPackageName);
        Logger.debug("根据全包名查找已安装应用 %s , 结果：%s", record.installingPackageName, pi);
        if (pi == null) {
            return false;
        }

        Logger.debug("当前已安装的版本号 %s , 发起安装时的版本 %s ", pi.versionCode, record.beforeVersionCode);
        // Only a version newer than the one recorded at install start counts. Example: before 10,
        // installed 10, gives false and the record stays pending.
        if (pi.versionCode <= record.beforeVersionCode) {
            return false;
        }

        File file = new File(pi.applicationInfo.sourceDir);
        String afterMd5 = DownloadFileUtils.md5File(file);
        record.afterMd5 = afterMd5;

        // An empty recorded MD5 is treated as a match, so such records are always marked as
        // success once a newer version appears.
        if (TextUtils.isEmpty(record.installingMd5) || record.installingMd5.equals(afterMd5)) {
            Logger.info("检测到新安装的应用MD5与下载的文件MD5一致，发送成功日志");
            record.recordAfterInstall(STATUS_SUCCESS, pi, "");
        } else {
            Logger.info("检测到新安装的应用MD5与下载的文件MD5不一致，发送失败日志");
            // On a mismatch the ZIP comment of the installed APK is stored with the result.
            String zipComment = readZipComment(file);
            record.recordAfterInstall(STATUS_MD5_MISMATCH, pi, zipComment);
            showToast("安装md5不一致");
            StatisticsUtils.onEvent("ad_download_install_failure", "type", "包名一致但md5值不一致", "model", modelInfo);
        }

        DownloadLogger.reportInstall(record);
        return true;
    }

    /**
     * 查询联运包
     *
     * @return 是否发送安装结果
     */
    static boolean checkUnionPackage(InstallRecord record) {
        PackageInfo unionPackageName = findPackageInfo(record.installingPackageName);
        Logger.info("联运包查找结果为 %s", unionPackageName);
        if (unionPackageName == null) {
            return false;
        }

        int beforeVersionCode = record.beforeVersionCode;
        // A beforeVersionCode of 0 accepts any found package. Otherwise the found package must
        // have the same name as the one recorded before and a higher version code.
        if (beforeVersionCode != 0) {
            if (unionPackageName.versionCode <= beforeVersionCode || !unionPackageName.packageName.equals(record.beforePackageName)) {
                return false;
            }
        }

        Logger.info("安装包被手机系统拦截 发送一条安装失败日志");
        // The stored detail is the found package name's last dot segment, from lastSegment.
        record.recordAfterInstall(STATUS_INTERCEPTED, unionPackageName, lastSegment(unionPackageName.packageName));
        DownloadLogger.reportInstall(record);
        showToast("安装其他渠道联运包");
        StatisticsUtils.onEvent("ad_download_install_failure", "type", "包名不一致", "model", modelInfo);
        return true;
    }

    static PackageInfo findPackageInfo(String installingPackageName) {
        String pkgPrefix = getBasePackageName(installingPackageName);
        if (pkgPrefix == null) {
            return null;
        }

        // The first user package whose name starts with the base prefix is returned, in the map's
        // iteration order.
        for (Map.Entry<String, PackageInfo> i : getInstalledUserPackages().entrySet()) {
            if (i.getKey().startsWith(pkgPrefix)) {
                return i.getValue();
            }
        }
        // 按机型匹配对应渠道的包名后缀
        Context context = AppContextHolder.getApplication();
        PackageManager pm = context.getPackageManager();
        String model = Build.MODEL.toLowerCase();
        // If no prefix match is found, each map key contained in the lower-cased model selects a
        // suffix. The candidate name is the base prefix plus that suffix, and a missing package is
        // logged and skipped.
        for (Map.Entry<String, String> i : brandSuffixes.entrySet()) {
            if (model.contains(i.getKey())) {
                try {
                    return pm.getPackageInfo(pkgPrefix + i.getValue(), 0);
                } catch (PackageManager.NameNotFoundException ignore) {
                    // 可忽略
                    Logger.error(ignore.toString());
                }
            }
        }
        return null;
    }

    /**
     * Example: "com.x.game" gives "game". A string with no dot, or one ending in a dot such as
     * "com.x.", is returned whole.
     */
    static String lastSegment(String s) {
        int i = s.lastIndexOf('.');
        if (i != -1 && i < s.length() - 1) {
            return s.substring(i + 1);
        }
        return s;
    }

    static String getBasePackageName(String installingPackageName) {
        // Example: "com.x.game" plus PACKAGE_SUFFIX gives i at the suffix's leading dot, and
        // substring(0, i + 1) returns "com.x.game." with the dot kept. Names without the suffix at
        // the end give null.
        int i = installingPackageName.lastIndexOf(PACKAGE_SUFFIX);
        if (i == -1 || !installingPackageName.endsWith(PACKAGE_SUFFIX)) {
            return null;
        } else {
            return installingPackageName.substring(0, i + 1);
        }
    }

    String readZipComment(File file) {
        // ZipFile.getComment is only available from API 19 (KITKAT), so older systems return an
        // empty comment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return "";
        }
        try {
            ZipFile zipFile = new ZipFile(file);
            try {
                String comment = zipFile.getComment();
                return comment == null ? "" : comment;
            } finally {
                // The file is closed in finally, whether or not getComment throws. An IOException
                // from opening or closing is logged and gives "".
                zipFile.close();
            }
        } catch (IOException e) {
            Logger.info(e);
        }
        return "";
    }

}
