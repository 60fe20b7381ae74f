/*
 * Holds one static Config with the application context and module settings. init stores it, and
 * later calls read from it. Before init, appContext and getContext return null and isDebug returns
 * false. getString needs init first, because it calls getString on the result of appContext.
 */
package lib.union.core.common.util;

import android.content.Context;

/**
 * The application context and settings of the one-click login modules, set by LoginManager.init.
 */
public final class AppContextHelper {
    private static Config config;

    private AppContextHelper() {
    }

    public static void init(Config config) {
        // A later init replaces the earlier config for every caller.
        AppContextHelper.config = config;
    }

    /** Null before init. */
    public static Context appContext() {
        return config == null ? null : config.context;
    }

    public static Context getContext() {
        return appContext();
    }

    public static boolean isDebug() {
        return config != null && config.debuggable;
    }

    public static String getString(int id, Object... args) {
        return appContext().getString(id, args);
    }

    public static final class Config {
        final Context context;
        final String id;
        final boolean debuggable;
        final String name;

        /**
         * The fields copy the builder's values at build time, so later changes to the builder do
         * not affect this config.
         */
        Config(Builder builder) {
            context = builder.context;
            id = builder.id;
            debuggable = builder.debuggable;
            name = builder.name;
        }

        public static final class Builder {
            private final Context context;
            private String id;
            private boolean debuggable;
            private String name;

            public Builder(Context context) {
                // The application context is stored instead of the one passed in, so passing an
                // activity does not keep that activity referenced.
                this.context = context.getApplicationContext();
            }

            public Builder id(String id) {
                this.id = id;
                return this;
            }

            public Builder debuggable(boolean debuggable) {
                this.debuggable = debuggable;
                return this;
            }

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
