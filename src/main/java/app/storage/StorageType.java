package app.storage;

/**
 * 存储类型
 */
public class StorageType {

    //应用缓存目录
    public static final int TYPE_APP_CACHE = 0;

    //内部存储
    public static final int TYPE_INTERNAL = 1;

}
