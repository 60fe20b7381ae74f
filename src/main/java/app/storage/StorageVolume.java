package app.storage;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.framework.utils.FileUtils;
import logging.core.Logger;

import java.io.File;

/**
 * 存储卷
 */
public class StorageVolume {

    /** 路径*/
    private String path;
    /** 存储类型*/
    private int type;

    /**
     * 创建存储卷
     * @param path 路径
     */
    public StorageVolume(String path) {
        this.path = path;
        File file = new File(this.path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 创建存储卷
     * @param path 路径
     * @param type 存储类型
     */
    public StorageVolume(String path, int type) {
        // With the one-argument constructor, type stays 0, which equals TYPE_APP_CACHE.
        this(path);
        this.type = type;
    }

    /**
     * 获取可用空间, 得到缺省设备上的文件系统的剩余空间的字节数
     * @return  可用的字节数, 失败则返回 0
     */
    public long getAvailableSpace(){
        long space = 0;
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);//判断目录是否存在
                if (file.exists()) {
                    StatFs fs = new StatFs(path);
                    // Before API 18, available blocks are counted, which exclude blocks reserved
                    // for root, so the result matches the space usable by the app. Casting
                    // to long avoids int overflow: 4096 × 1,000,000 = 4,096,000,000 exceeds int
                    // range.
                    if (Build.VERSION.SDK_INT < 18) {//低于 android 4.3
                        space = (long) fs.getBlockSize() * (long) fs.getAvailableBlocks();
                    } else {
                        space = fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
                    }
                }
            }
        } catch (Throwable e){
            Logger.error(e);
        }
        return space;
    }

    /**
     * 获取路径
     *
     * @return  路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 获取存储类型
     *
     * @return  存储类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取总空间
     *
     * @return  单位为 Byte
     */
    public long getTotalSpace(){
        long totalSize = 0;
        if (! TextUtils.isEmpty(path)) {
            try {
                // There is no exists() check here. StatFs on a missing path throws, which is
                // caught, and 0 is returned.
                StatFs fs = new StatFs(path);
                if (Build.VERSION.SDK_INT < 18) {
                    totalSize = (long) fs.getBlockSize() * (long) fs.getBlockCount();
                } else {
                    totalSize = fs.getBlockSizeLong() * fs.getBlockCountLong();
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        return totalSize;
    }

    @Override
    public String toString() {
        return "StorageVolume{" +
                "mPath='" + path + '\'' +
                ", mStorageType=" + type +
                ",spaceInfo " + getAvailableSpace() + "/" + getTotalSpace()+
                '}';
    }

    /**
     * 判断可用空间是否大于所需容量，且目录可写。
     *
     * @param fileSizeWithBuffer 所需容量；如果为0则默认为10K
     * @return 可用空间大于所需容量且目录可写时返回true，否则返回false
     */
    public boolean clearIfLowSpace(long fileSizeWithBuffer){
        // 0 is replaced by 10240 bytes. The comparison is strict, so free space exactly equal to
        // the request returns false. Nothing is deleted here.
        fileSizeWithBuffer = fileSizeWithBuffer==0?10240:fileSizeWithBuffer;
        if (getAvailableSpace() > fileSizeWithBuffer) {
            File outDir = new File(path);
            return FileUtils.canWriteToDirectory(outDir);
        }
        return false;
    }

}
