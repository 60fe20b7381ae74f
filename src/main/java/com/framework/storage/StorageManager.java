/*
 * Routes static get, put, contains and remove calls to one cached StorageFile per store name, with
 * the single-key overloads using a store named comm. Every public method is synchronized on the
 * class, which serializes cache creation and the caller-side work on each store, although put and
 * remove finish their file writes later in submitted tasks.
 */
package com.framework.storage;

import android.app.Application;

import com.framework.utils.AppContextHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StorageManager {

    private static Map<String, StorageFile> stores = new HashMap<>();

    /**
     * Read only when a store is first opened, so useExternalStorage must be called before a
     * store's first access to affect it; cached stores keep their directory.
     */
    private static boolean useExternal = false;

    public static void useExternalStorage() {
        useExternal = true;
    }

    private static StorageFile openStorage(String name) {
        StorageFile file = stores.get(name);
        if (file != null) {
            return file;
        }

        Application context = AppContextHolder.getApplication();
        String storagePath = null;
        if (useExternal) {
            storagePath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            storagePath = context.getFilesDir().getPath();
        }
        File storageDir = new File(storagePath);
        // mkdir creates only the final directory level.
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }

        // The new store is cached, so later calls with the same name share its index and file
        // handles.
        file = new StorageFile(storagePath, name);
        stores.put(name, file);
        return file;
    }


    public synchronized static void remove(String key) {
        StorageFile file = StorageManager.openStorage("comm");
        file.remove(key);
    }

    public synchronized static <T extends Storable> void get(String key, T obj) {
        StorageFile file = StorageManager.openStorage("comm");
        file.get(key, obj);
    }

    public synchronized static boolean contains(String key) {
        StorageFile file = StorageManager.openStorage("comm");
        return file.contains(key);
    }

    public synchronized static <T extends Storable> void get(String name, String key, T obj) {
        StorageFile file = StorageManager.openStorage(name);
        if (file == null) {
            return;
        }
        file.get(key, obj);
    }

    public synchronized static boolean contains(String name, String key) {
        StorageFile file = StorageManager.openStorage(name);
        return file.contains(key);
    }

    public synchronized static <T extends Storable> void put(String key, T obj) {
        StorageFile file = StorageManager.openStorage("comm");
        file.put(key, obj);
    }

    public synchronized static <T extends Storable> void put(String name, String key, T obj) {
        StorageFile file = StorageManager.openStorage(name);
        if (file == null) {
            return;
        }
        file.put(key, obj);
    }

    public synchronized static void remove(String name, String key) {
        StorageFile file = StorageManager.openStorage(name);
        file.remove(key);
    }

}
