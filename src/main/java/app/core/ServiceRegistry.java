/*
 * Keeps one process-wide map from service interface to implementation, filled with defaults when
 * the singleton is built. Each getter goes through getService, which turns a LazyProvider entry
 * into its value and writes that value back into the map. registerService and registerProvider
 * overwrite the entry for one key. useComponents overwrites all five keys with providers that read
 * from another AppComponents, so later lookups take their values from it.
 */
package app.core;

import app.core.api.HttpAgent;
import app.core.api.ServerHostManager;
import app.core.api.StartupConfig;
import app.core.api.StatEvent;
import app.core.api.Storage;
import app.core.api.impl.HttpAgentImpl;
import app.core.api.impl.ServerHostManagerImpl;
import app.core.api.impl.StartupConfigImpl;
import app.core.api.impl.StatEventImpl;
import app.core.api.impl.StorageImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry implements AppComponents {

    /**
     * Built when the class loads, so the defaults exist before any caller can replace them.
     */
    private static final ServiceRegistry instance = new ServiceRegistry();

    /**
     * Each value is either the service itself or a LazyProvider not yet resolved;
     * ConcurrentHashMap lets lookups run without locking.
     */
    private Map<Class, Object> services = new ConcurrentHashMap<>();

    private ServiceRegistry() {
        // Any of these defaults can later be replaced by registerService, registerProvider or
        // useComponents.
        services.put(StartupConfig.class, new StartupConfigImpl());
        services.put(ServerHostManager.class, new ServerHostManagerImpl());
        services.put(HttpAgent.class, new HttpAgentImpl());
        services.put(StatEvent.class, new StatEventImpl());
        services.put(Storage.class, new StorageImpl());
    }

    public static ServiceRegistry getInstance() {
        return instance;
    }

    @Override
    public HttpAgent getHttpAgent() {
        return getService(HttpAgent.class);
    }

    @Override
    public String getRootPath() {
        // Read from the Storage entry, so replacing Storage also changes this result.
        return getService(Storage.class).getRootPath();
    }

    @Override
    public ServerHostManager getServerHostManager() {
        return getService(ServerHostManager.class);
    }

    @Override
    public StartupConfig getStartupConfig() {
        return getService(StartupConfig.class);
    }

    @Override
    public StatEvent getStatEvent() {
        return getService(StatEvent.class);
    }

    @Override
    public Storage getStorage() {
        return getService(Storage.class);
    }

    // Resolves a lazily registered provider on first access and caches the result
    private <T> T getService(Class<T> type) {
        // Fast path: a value that is already resolved is returned without taking the lock.
        Object value = services.get(type);
        if (value instanceof LazyProvider) {
            synchronized (this) {
                // Re-read under the lock so that, when two threads both saw the provider, only one
                // calls get; the other finds the cached result.
                value = services.get(type);
                if (value instanceof LazyProvider) {
                    // A provider must not return null, since ConcurrentHashMap.put throws
                    // NullPointerException on a null value.
                    value = ((LazyProvider) value).get();
                    // Once the provider is replaced by its result, later calls take the unlocked
                    // path.
                    services.put(type, value);
                }
            }
        }
        // A key with no entry returns null; a value stored under the wrong key fails with
        // ClassCastException where the caller assigns it.
        return (T) value;
    }

    /**
     * Overwrites any entry for the type; the provider is called on the first getter call after
     * this.
     */
    public void registerProvider(Class<?> type, LazyProvider<? extends Object> provider) {
        services.put(type, provider);
    }

    /**
     * A null service is rejected by ConcurrentHashMap with NullPointerException.
     */
    public void registerService(Class<?> type, Object service) {
        services.put(type, service);
    }

    /**
     * Each provider calls components only on first lookup, so components may finish setting up
     * after this call; entries already resolved are overwritten as well.
     */
    public void useComponents(final AppComponents components) {
        this.services.put(StartupConfig.class, new LazyProvider<StartupConfig>(){
            @Override
            public StartupConfig get() {
                return components.getStartupConfig();
            }
        });
        this.services.put(ServerHostManager.class, new LazyProvider<ServerHostManager>(){
            @Override
            public ServerHostManager get() {
                return components.getServerHostManager();
            }
        });
        this.services.put(HttpAgent.class, new LazyProvider<HttpAgent>() {
            @Override
            public HttpAgent get() {
                return components.getHttpAgent();
            }
        });
        this.services.put(StatEvent.class, new LazyProvider<StatEvent>() {
            @Override
            public StatEvent get() {
                return components.getStatEvent();
            }
        });
        this.services.put(Storage.class, new LazyProvider<Storage>() {
            @Override
            public Storage get() {
                return components.getStorage();
            }
        });
    }
}
