package cn.m4399.giab.support;

import java.lang.reflect.Constructor;

/**
 * Creates fragments, channel variants, channel handlers and response models by their no-argument
 * constructors, which may be package-private. Returns null for a null class or when the class
 * cannot be instantiated.
 */
public class FragmentFactory {
    public static <T> T newInstance(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            Logger.error("Create %s failed: %s", clazz.getName(), e);
            return null;
        }
    }

    public static <T> T create(Class<T> clazz) {
        return newInstance(clazz);
    }
}
