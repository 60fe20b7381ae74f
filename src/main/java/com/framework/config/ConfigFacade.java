/*
 * Static entry point for reading and writing settings without holding a service reference. Loading
 * the class registers a "config" fetcher with the registry that yields the
 * SharedPreferencesConfigService singleton. Every method then fetches that service using
 * AppContextHolder's context and forwards its arguments unchanged. The generic getters cast
 * without checks, so the caller's target type must match what the key's value type yields.
 */
package com.framework.config;

import android.content.Context;

import app.registry.ServiceRegistry;
import app.registry.fetch.Fetcher;
import com.framework.utils.AppContextHolder;

public class ConfigFacade {

    static {
        // Runs in a static initializer, so the fetcher is registered before any method of this
        // class looks the service up.
        ServiceRegistry.register("config", new Fetcher<ConfigService>() {
            @Override
            public ConfigService fetch(Context context) {
                return SharedPreferencesConfigService.getInstance(context);
            }
        });
    }

    /**
     * Stores the value of the key asynchronously. Use <code>commit</code> to write it synchronously.
     */
    public static void set(ConfigKey key, Object value) {
        Context context = AppContextHolder.getContext();
        ConfigService configService = (ConfigService) ServiceRegistry.get(context, "config");
        configService.setValue(key, value);
    }

    /**
     * Like set, but the write reaches storage before this returns.
     */
    public static void commit(ConfigKey key, Object value) {
        Context context = AppContextHolder.getContext();
        ConfigService configService = (ConfigService) ServiceRegistry.get(context, "config");
        configService.commitValue(key, value);
    }

    public static <T> T get(ConfigKey key) {

        Context context = AppContextHolder.getContext();
        ConfigService configService = (ConfigService) ServiceRegistry.get(context, "config");
        return (T) configService.getValue(key);
    }

    @Deprecated
    public static void setLegacy(ConfigValueType type, String key, Object value) {

        Context context = AppContextHolder.getContext();
        ConfigService configService = (ConfigService) ServiceRegistry.get(context, "config");
        configService.putValueLegacy(type, key, value);
    }

    /**
     * Reads only the default preferences; an absent key yields val, or the type's zero value when
     * val is null.
     */
    public static <T> T getOrDefault(ConfigValueType type, String key, Object val) {
        Context context = AppContextHolder.getContext();
        ConfigService configService = (ConfigService) ServiceRegistry.get(context, "config");
        return (T) configService.getValueOrDefault(type, key, val);
    }
}
