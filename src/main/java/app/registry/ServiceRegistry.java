/*
 * Keeps a process-wide lazy registry. register() stores a Fetcher under a string key. get() builds
 * the object with that fetcher on first request and caches it until the key is registered again.
 * Both maps are static ConcurrentHashMaps.
 */
package app.registry;

import android.content.Context;

import app.registry.fetch.Fetcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

    private static final Map<String, Fetcher<?>> factories = new ConcurrentHashMap<>();
    private static final Map<String, Object> instances = new ConcurrentHashMap<>();

    /**
     * An unknown key gives null. The cast is unchecked, so the caller's T must match what the
     * fetcher returns.
     */
    public static <T> T get(Context context, String key) {
        Object instance = instances.get(key);
        if (instance != null) {
            return (T) instance;
        }
        Fetcher<?> fetcher = factories.get(key);
        if (fetcher == null) {
            return null;
        }
        T res = (T) fetcher.fetch(context);
        // ConcurrentHashMap rejects null values, so a null result is returned without being
        // cached.
        if (res != null) {
            instances.put(key, res);
        }
        return res;
    }

    public static void register(String key, Fetcher<?> fetcher) {
        factories.put(key, fetcher);
        // Drops any instance built by the old fetcher, so the next get() calls the new one.
        instances.remove(key);
    }

    public static final String rxBusKey = "rxBus";
    public static final String configKey = "config";
}
