/*
 * Swaps AppCompatViewInflater's static sConstructorMap for a map that keeps keys but stores null
 * for every value. The class is loaded through the given loader, or looked up by name through
 * ReflectUtils when the loader is null. Existing keys are carried over with null values, and the
 * map is installed through reflection.
 */
package com.m4399.plugin.systemservice;

import android.view.View;

import com.framework.utils.ReflectUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * android.support.v7.app.AppCompatViewInflater<br/>
 *  * 把其构造器缓存替换为不保存构造器的Map
 */
public class CompatForSupportv7ViewInflater {
    private static final String CONSTRUCTOR_MAP_FIELD = "sConstructorMap";

    @SuppressWarnings({"unchecked"})
    public static void installConstructorMap(ClassLoader classLoader) {
        Class<?> compatLayoutInflaterClass;
        // With a loader, a missing AppCompatViewInflater class is silently ignored and the field
        // is left unchanged.
        if (classLoader != null) {
            try {
                compatLayoutInflaterClass = classLoader.loadClass("android.support.v7.app.AppCompatViewInflater");
                Map<String, Constructor<? extends View>> sConstructorMap =
                        (Map<String, Constructor<? extends View>>)
                                ReflectUtils.getFieldValue(null, compatLayoutInflaterClass, CONSTRUCTOR_MAP_FIELD);
                if (sConstructorMap != null) {
                    Map<String, Constructor<? extends View>> constructorCache = new ConstructorHashMap<>();
                    constructorCache.putAll(sConstructorMap);
                    ReflectUtils.setFieldValue(null, compatLayoutInflaterClass, CONSTRUCTOR_MAP_FIELD, constructorCache);
                }
            } catch (ClassNotFoundException e) {
                //ignore
            }
        } else {
            // The null-loader path passes the class name string to ReflectUtils instead of a
            // loaded class.
            Map<String, Constructor<? extends View>> sConstructorMap =
                    (Map<String, Constructor<? extends View>>)
                            ReflectUtils.getFieldValue("android.support.v7.app.AppCompatViewInflater", CONSTRUCTOR_MAP_FIELD);
            if (sConstructorMap != null) {
                Map<String, Constructor<? extends View>> constructorCache = new ConstructorHashMap<>();
                constructorCache.putAll(sConstructorMap);
                ReflectUtils.setFieldValue("android.support.v7.app.AppCompatViewInflater", CONSTRUCTOR_MAP_FIELD, constructorCache);
            }
        }
    }

    /**
     * Not the same class as AndroidViewLayoutInflater.ConstructorHashMap, even though the simple
     * name matches. After put("TextView", c), containsKey returns true but get returns null.
     */
    public static class ConstructorHashMap<K, V> extends HashMap<K, V> {
        @Override
        public V put(K key, V value) {
            return super.put(key, null);
        }

        @Override
        public void putAll(Map<? extends K, ? extends V> m) {
            // Only keys are copied, so putAll cannot bring constructors in either.
            for (K key : m.keySet()) {
                super.put(key, null);
            }
        }
    }
}
