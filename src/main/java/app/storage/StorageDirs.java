/*
 * Finds the storage volumes the app can write to, picks one, and builds directory and file handles
 * on it. When the class loads, initVolumes fills the shared volumes list (by a different method
 * depending on the SDK level), wraps the cache directory as internalVolume and reads rootDirName.
 * getPreferredVolume picks currentVolume once from a config priority and keeps it. getAppDirPath
 * and resolveDirPath then create the root directory on that volume, and getOrCreateDir and
 * getStorageFile build paths beneath it. getVolumeByTypeAndSpace can replace currentVolume with
 * another volume that has room and is writable, and later preferred-path calls follow that change.
 * All state is static and shared, and only resolveDirPath is synchronized.
 */
package app.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import app.core.ServiceRegistry;
import com.framework.config.ConfigValueType;
import com.framework.config.SharedPreferencesConfigService;
import com.framework.utils.AppContextHolder;
import com.framework.utils.DeviceUtils2;
import com.framework.utils.FileUtils;
import com.framework.utils.ReflectUtils;
import logging.core.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageDirs {

    private static final String BROKEN_DIR_MARKER = "app_sd_mexample_dir_broken";

    /**
     * Filled once by initVolumes. It stays empty, not null, if no volume is found, and getVolumes
     * hands out this same list object.
     */
    private static List<StorageVolume> volumes;
    /**
     * Wraps the app cache directory with type TYPE_APP_CACHE. It is never added to volumes, so
     * only getVolumeByType and getVolumeByTypeAndSpace reach it directly. It stays null if
     * initVolumes throws before assigning it.
     */
    private static StorageVolume internalVolume;
    /**
     * Chosen lazily by getPreferredVolume and never recomputed there, so a later change to the
     * priority setting has no effect once it is set.
     */
    private static StorageVolume currentVolume;
    static {
        initVolumes();
    }
    private static String rootDirName ;
    private static String cacheDirPath;
    /**
     * resolveDirPath tries the indices 0 through 100, which is up to 101 candidate names.
     */
    private static final int MAX_RETRIES = 100;
    private static boolean permissionChecked = false;

    /**
     * 获取指定 StorageVolume 上的应用目录路径。
     *
     * @param storageVolume StorageVolume对象,指向可以存储文件的一个存储设备。
     * @return 应用目录的路径；如果StorageVolume为null,则返回空字符串。
     */
    public static String getAppDirPath(StorageVolume storageVolume) {
        if(null != storageVolume) {
            final String storageRoot = storageVolume.getPath();
            // Starting at index 0 makes the bare rootDirName the first candidate, for example
            // "app" before "app1".
            return resolveDirPath(storageRoot, rootDirName, 0);
        } else {
            return "";
        }
    }

    /**
     * 获取缓存目录的路径。
     *
     * 如果路径已经存在，则不会再次创建目录。
     *
     * @return 应用程序缓存目录的路径。
     */
    public static String getCacheDirPath() {
        // The path is computed only once. After that it is returned as stored, even if the
        // directory is later removed.
        if (TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath = AppContextHolder.getApplication().getCacheDir().getPath();
            final File appInternalDir = new File(cacheDirPath);
            if(!appInternalDir.exists()) {
                // mkdir creates only the last path level, and the permission change runs only when
                // this call created the directory.
                appInternalDir.mkdir();
                FileUtils.makeReadableExecutable(appInternalDir);
            }
        }
        return cacheDirPath;
    }

    /**
     * 获取优先应用程序目录的路径。
     *
     * @return 应用程序目录的绝对路径。
     */
    public static String getPreferredAppDirPath() {
        return getAppDirPath(getPreferredVolume());
    }

    /**
     * 获取首选存储卷。如果当前存储卷未被选择，则根据优先级规则进行选择。
     * @return 首选的存储卷对象。
     */
    public static StorageVolume getPreferredVolume() {
        final int priority;
        if (null == currentVolume) {
            // The priority defaults to 0. With 0 the first TYPE_INTERNAL volume wins; with any
            // other value the first type-2 volume wins. For example, priority 1 with volumes
            // [internal, type 2] selects the type-2 volume.
            priority = (Integer) SharedPreferencesConfigService.getInstance(AppContextHolder.getApplication()).getValueOrDefault(
                    ConfigValueType.Integer, "pref.key.storage.priority", 0) ;
            for (StorageVolume volume : volumes) {
                if (priority == 0) {
                    if (volume.getType() == StorageType.TYPE_INTERNAL) {
                        currentVolume = volume;
                        break;
                    }
                } else {
                    // 2 为外部存储卷的类型值
                    if (volume.getType() == 2) {
                        currentVolume = volume;
                        break;
                    }
                }
            }

            // When no volume matches the requested type, the first volume in list order is used.
            if (null == currentVolume && volumes.size() > 0) {
                currentVolume = volumes.get(0);
            }

            // An empty volumes list falls back to the cache-directory volume.
            if (null == currentVolume) {
                currentVolume = internalVolume;
            }
        }

        return currentVolume;
    }

    /**
     * 获取首选存储卷的路径。
     * @return 首选存储卷的路径
     */
    public static String getPreferredVolumePath() {
        return getPreferredVolume().getPath();
    }

    /**
     * 获取存储卷列表
     * @return 存储卷列表
     */
    public static List<StorageVolume> getVolumes() {
        return volumes;
    }

    /**
     * 解析目录路径。依次尝试创建 suffix、suffix1、suffix2…… 目录，返回第一个存在的目录；
     * 若都失败（或缺少存储写权限时尝试超过两次），则返回 storageRoot + suffix。
     *
     * @param storageRoot 存储根路径。
     * @param suffix 目录名，用于生成唯一目录名。
     * @param i 当前尝试生成唯一目录名的次数。
     * @return 生成的目录路径。
     */
    public synchronized static String resolveDirPath(final String storageRoot, final String suffix, int i) {
        boolean permSetFailed = false;
        while (i <= MAX_RETRIES) {
            // Candidate names go "app", "app1", "app2", and so on; the index is appended with no
            // separator.
            String fileName = i == 0 ? suffix : suffix + i;
            File appDir = createDirectory(storageRoot, fileName);
            if (appDir.exists()) {
                return appDir.getAbsolutePath();
            }

            // Below Android M, permSetFailed stays false, so every retry up to MAX_RETRIES runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Integer grantResult = (Integer) ReflectUtils.invokeStatic(
                        "android.support.v4.app.ActivityCompat",
                        "checkSelfPermission", new Object[]{AppContextHolder.getApplication(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});

                // A null result from the reflective call is treated the same as a denied
                // permission.
                if (grantResult == null) {
                    permSetFailed = true;
                } else {
                    permSetFailed = grantResult != PackageManager.PERMISSION_GRANTED;
                }

            }

            i++;

            if(!permissionChecked) {
                permissionChecked = true;
            }

            // With the permission denied, index 0 fails and i becomes 1, then index 1 fails and i
            // becomes 2, then index 2 fails and i becomes 3, which is greater than 2. So only
            // "app", "app1" and "app2" are tried before falling back.
            if (i > 2 && permSetFailed) {
                break;
            }
        }

        // Attempts use new File(storageRoot, name), and so does this fallback. A caller gets this
        // path even though it may not exist.
        return  new File(storageRoot, suffix).getAbsolutePath();
    }

    /**
     * 获取存储设备上的文件
     *
     * @param storageKey 附加在应用目录后的路径
     * @param fileName 需要获取的文件的路径，可以包含"/"，表示文件层级结构，
     *                 例如 "a/b/c/xxx.txt"。
     * @return 返回对应的File对象，并创建其所在的文件夹；文件本身不会被创建。
     */
    public static File getStorageFile(String storageKey,String fileName) {
        String dirDecorator = null;
        // The name is split at its last separator. "a/b/c/x.txt" gives the directory "a/b/c" and
        // the file name "x.txt". A name with no separator keeps a null directory.
        int index = fileName.lastIndexOf(File.separator);
        if(index!=-1) {
            dirDecorator = fileName.substring(0,index);
            fileName = fileName.substring(index + 1, fileName.length());// + 1表示略过/号.
        }

        String dirString = dirDecorator;
        // A blank directory part, such as in "/x.txt", counts as no subdirectory, so the file sits
        // directly under the storageKey directory.
        if(dirDecorator!=null && TextUtils.isEmpty(dirDecorator.trim())) {
            dirString = null;
        }

        // This may be null. File(null, name) then resolves the name as a relative path.
        File dir = StorageDirs.getOrCreateDir(storageKey,dirString);
        return new File(dir, fileName);
    }

    /**
     * 创建或获取一个存储目录。
     *
     * @param storageKey 附加在应用目录后的路径；如果为null，则使用空字符串。
     * @param subDir 子目录的名称；如果为null，则使用空字符串。
     * @return 返回指定子目录的目录句柄；无可用目录时返回null。
     * 如果存储目录已存在，则仅返回该目录句柄；如果目录不存在，则尝试创建该目录。
     */
    public static File getOrCreateDir(String storageKey, String subDir) {
        if(storageKey==null) {
            storageKey = "";
        }

        File dir = null;
        if (DeviceUtils2.isExternalStorageAvailable()) {
            // storageKey is appended with no separator before it. With the app dir "/sdcard/app",
            // a key of "/img" and subDir "a", the result is "/sdcard/app/img/a". A key of "img"
            // gives "/sdcard/appimg/a".
            dir = new File(getPreferredAppDirPath()
                    + storageKey
                    + File.separatorChar
                    + (subDir==null?"":subDir));
            // A failed mkdirs is only logged; the handle is returned whether or not the directory
            // exists.
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Logger.info("创建目录成功");
                } else {
                    Logger.info("创建目录失败");
                }
            }
        } else if(!TextUtils.isEmpty(getCacheDirPath())) {
            dir = new File(getCacheDirPath()
                    + storageKey
                    + File.separatorChar
                    + (subDir==null?"":subDir));
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Logger.info("创建目录成功");
                } else {
                    Logger.info("创建目录失败");
                }
            }
        }

        // The result is null only when external storage is unavailable and the cache path is
        // empty.
        return dir;
    }

    /**
     * 创建目录，最多尝试两次
     *
     * @param storageRoot 存储根路径
     * @param fileName 要创建的目录的名称
     * @return 返回目录对象，即使创建失败也不为 null
     */
    private static File createDirectory(final String storageRoot, final String fileName) {
        File appDir = null;
        // Two passes at most. The loop stops as soon as the directory exists, whether it already
        // existed or mkdirs made it.
        for(int i = 2; i > 0; --i) {
            appDir = new File(storageRoot, fileName);
            if (appDir.exists()) {
                break;//直接退出
            } else {
                // exists() is checked again after mkdirs because that call can report success for
                // a path that still does not exist.
                if ((appDir.mkdirs()) && appDir.exists()) {
                    break;
                }
            }
        }
        return appDir;
    }

    /**
     * 返回指定类型的存储体
     *
     * @param storageType 存储类型，如StorageType中定义的常量
     * @return 指定类型的存储体，如果没有找到则返回null
     */
    public static StorageVolume getVolumeByType(int storageType) {
        // A TYPE_APP_CACHE request maps to internalVolume because that volume is not in the list.
        // Any other type returns the first volume of that type in list order.
        switch (storageType) {
            case StorageType.TYPE_APP_CACHE:
                return internalVolume;
            default:
                for (StorageVolume volume : volumes) {
                    if (volume.getType() == storageType) {
                        return volume;
                    }
                }
        }
        return null;
    }

    /**
     * 获取能容纳指定数据量的存储卷。
     *
     * 类型为应用缓存且缓存目录空间足够时直接返回缓存目录；
     * 否则优先返回指定类型中空间足够且可写的存储卷，
     * 再退而返回任一空间足够且可写的存储卷，并将其设为当前存储卷。
     *
     * @param storageType 存储类型，如内部存储、外部存储等。
     * @param dataSize 需要存储的数据量大小。
     * @return 返回满足条件的存储卷，如果没有找到合适的存储卷，则返回null。
     */
    public static StorageVolume getVolumeByTypeAndSpace(int storageType, long dataSize){
        // As shown in StorageVolume, clearIfLowSpace only checks that free space exceeds the size
        // (a size of 0 means 10240 bytes) and that the directory is writable. Returning
        // internalVolume here leaves currentVolume unchanged.
        if(storageType == StorageType.TYPE_APP_CACHE && internalVolume.clearIfLowSpace(dataSize)) {
            return internalVolume;
        }

        StorageVolume kV = null;
        for (StorageVolume volume : volumes) {
            if (volume.getType() == storageType) {
                // A volume of the right type without enough room is passed over, and the scan
                // moves on to later volumes of that type.
                if ((!volume.clearIfLowSpace(dataSize))) {
                    kV = null;
                } else {
                    kV = volume;
                    break;
                }
            }
        }

        // The second pass accepts any type, in list order. So a request for TYPE_APP_CACHE that
        // failed the space check can end up with an external volume.
        if (kV == null) {
            for (StorageVolume volume : volumes) {
                if (volume.clearIfLowSpace(dataSize)) {
                    kV = volume;
                    break;
                }
            }
        }

        // This sets the shared choice, so later calls to getPreferredVolume and
        // getPreferredAppDirPath resolve to this volume.
        if(kV != null && kV != currentVolume) {
            currentVolume = kV;
        }

        return kV;
    }

    // 初始化存储卷列表和根目录名
    private static void initVolumes() {
        // The list is created before the try, so volumes is never null even if detection throws.
        volumes = new ArrayList<StorageVolume>();
        try {
            // 内部存储
            Context context =AppContextHolder.getApplication();// 上下文
            String path = context.getCacheDir().getPath();
            // The StorageVolume constructor calls mkdirs on the path, so the cache directory is
            // created here if it is missing.
            internalVolume = new StorageVolume(path, StorageType.TYPE_APP_CACHE);
            // Below API 14, only the primary external storage directory is added, as
            // TYPE_INTERNAL. API 14 to 18 use reflection, and 19 and above use
            // getExternalFilesDirs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                File externalStorage = Environment.getExternalStorageDirectory();
                StorageVolume volume = new StorageVolume(externalStorage.getAbsolutePath(), StorageType.TYPE_INTERNAL);
                volumes.add(volume);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                addVolumesFromReflection(context);
            } else {
                addVolumesFromExternalFilesDirs(context);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }

        // This runs outside the try, so an exception here escapes the static initializer and the
        // class fails to load.
        String name = ServiceRegistry.getInstance().getStorage().getRootPath();
        if (name != null) {
            rootDirName = name;
        }else{
            rootDirName = "app";
        }
    }

    // 获取 Android 4.0 至 4.3 手机内部存储和外部存储（扩展SD卡）的路径
    // 利用反射的方式获取
    private static void addVolumesFromReflection(Context context) {

        String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The primary external storage directory is always added first, as TYPE_INTERNAL.
        StorageVolume volume = new StorageVolume(externalStoragePath, StorageType.TYPE_INTERNAL);
        volumes.add(volume);
        Logger.info("添加内部存储目录 " + volume);

        ArrayList<String> volumePaths = new ArrayList<String>();


        String extMountPaths="";

        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is not public, so it is called by reflection. Any failure goes to the
            // catch and leaves only the primary volume.
            Method getVolumePathsMethod = StorageManager.class.getDeclaredMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);
            Object result = getVolumePathsMethod.invoke(storageManager);
            if (result != null && result instanceof String[]) {
                String[] paths = (String[]) result;
                for (String path : paths) {
                    // If the primary path is empty, no mount path is classified and no extra
                    // volume is added.
                    if(!TextUtils.isEmpty(externalStoragePath)) {
                        // Mount paths equal to or below the primary path are joined into a
                        // comma-separated string rather than added as volumes. All other paths
                        // become candidates.
                        if (path.startsWith(externalStoragePath) || path.equals(externalStoragePath)) {
                            if(!TextUtils.isEmpty(extMountPaths)) {
                                extMountPaths += ",";
                            }
                            extMountPaths += path;
                        } else {
                            volumePaths.add(path);
                        }
                    }
                }
            }

            for (String path : volumePaths) {
                File volumePath = new File(path);
                // A candidate is added only if it exists, is a directory and passes the write
                // test.
                boolean usable = volumePath.exists() &&
                        volumePath.isDirectory() &&
                        FileUtils.canWriteToDirectory(volumePath);
                if (usable) {
                    volume = new StorageVolume(volumePath.getAbsolutePath(), 2);
                    volumes.add(volume);
                    Logger.info("添加外部存储目录 " + volume);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // 通过Context 的 getExternalFilesDirs方法获取路径
    private static void addVolumesFromExternalFilesDirs(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        try {
            // The array holds one directory per storage device, and an entry may be null, which is
            // why entries are checked below.
            File[] externalFilesDirs = context.getExternalFilesDirs(null);
            Logger.info("application.getExternalFilesDirs 返回 " + Arrays.toString(externalFilesDirs));
            if (externalFilesDirs == null) {
                return;
            }
            String rootPathName = Environment.getExternalStorageDirectory().getAbsolutePath();

            ArrayList<StorageVolume> kVolumesInternal = new ArrayList<>();
            ArrayList<StorageVolume> kVolumesExternal = new ArrayList<>();
            for (File externalFilesDir : externalFilesDirs) {
                if (externalFilesDir != null) {
                    // The directory is created before the usable check, so a missing app directory
                    // does not by itself exclude a device.
                    if (!externalFilesDir.exists()) {
                        externalFilesDir.mkdirs();
                    }
                    String path = externalFilesDir.getAbsolutePath();
                    boolean usable = externalFilesDir.isDirectory() && FileUtils.canWriteToDirectory(externalFilesDir);
                    if (usable) {
                        // The split is by prefix. For example,
                        // "/storage/emulated/0/Android/data/x/files" starts with
                        // "/storage/emulated/0" and becomes TYPE_INTERNAL. A path on another mount
                        // becomes type 2.
                        if (path.startsWith(rootPathName)) {
                            StorageVolume volume = new StorageVolume(path, StorageType.TYPE_INTERNAL);
                            kVolumesInternal.add(volume);
                        } else {
                            StorageVolume volume = new StorageVolume(path, 2);
                            kVolumesExternal.add(volume);
                        }
                    }
                }
            }
            // Internal entries are added before external ones whatever order the array had, so
            // priority 0 lookups and the volumes.get(0) fallback find them first.
            for (StorageVolume volume : kVolumesInternal) {
                volumes.add(volume);
                Logger.info("添加内部存储目录 " + volume);
            }

            for (StorageVolume volume : kVolumesExternal) {
                volumes.add(volume);
                Logger.info("添加外部存储目录 " + volume);
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    /**
     * This affects only later getAppDirPath calls. currentVolume is not reset and no existing
     * directory is moved.
     */
    public static void  setRootDirName(String rootDirName){
        StorageDirs.rootDirName = rootDirName;
    }
}
