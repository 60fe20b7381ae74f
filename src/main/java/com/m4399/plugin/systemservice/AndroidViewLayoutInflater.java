/*
 * Replaces LayoutInflater's static sConstructorMap, through reflection, with a filtering map. The
 * map keeps a View constructor only when its declaring class was loaded by the parent of this
 * class's loader, and stores null under the key for any other constructor. syncConstructorMap
 * copies the current entries through that filter and then installs the map.
 */
package com.m4399.plugin.systemservice;

import android.view.LayoutInflater;
import android.view.View;

import com.framework.utils.ReflectUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * android.view.LayoutInflater<br/>
 *     * View{@link LayoutInflater#createViewFromTag}方法使用的类加载器缓存
 */
public class AndroidViewLayoutInflater {
    private static final ConstructorHashMap<String, Constructor<? extends View>> constructorCache = new ConstructorHashMap<>();
    private static final String CONSTRUCTOR_MAP_FIELD = "sConstructorMap";
    /**
     * Set lazily on the first put to the parent of this class's loader.
     */
    private static ClassLoader classLoader;

    public static void clearCache() {
        constructorCache.clear();
    }

    /**
     * 把系统默认的构造器缓存移动到我们缓存中，只保留由父级类加载器加载的View的构造器
     */
    @SuppressWarnings({"unchecked"})
    public static void syncConstructorMap() {
        Map<String, Constructor<? extends View>> map = (Map<String, Constructor<? extends View>>)
                ReflectUtils.getFieldValue(null, LayoutInflater.class, CONSTRUCTOR_MAP_FIELD);
        // After installation the field holds constructorCache itself, so repeat calls do nothing.
        if (map != null && map != constructorCache) {
            for (Map.Entry<String, Constructor<? extends View>> entry : map.entrySet()) {
                constructorCache.put(entry.getKey(), entry.getValue());
            }
            ReflectUtils.setFieldValue(null, LayoutInflater.class, CONSTRUCTOR_MAP_FIELD, constructorCache);
        }
    }

    public static class ConstructorHashMap<K, V> extends HashMap<K, V> {
        @SuppressWarnings("unchecked")
        @Override
        public V put(K key, V value) {
            if (classLoader == null) {
                classLoader = AndroidViewLayoutInflater.class.getClassLoader().getParent();
            }
            Constructor<?> constructor = (Constructor<?>) value;
            // Example: a framework View whose class came from the parent loader is cached, while a
            // View class from this class's own loader is stored as key to null.
            if (null != constructor && constructor.getDeclaringClass().getClassLoader() == classLoader) {
                return super.put(key, value);
            }
            return super.put(key, (V) null);
        }
    }
}
