package cn.m4399.be.api;

import android.text.TextUtils;

import cn.m4399.support.InflaterHolder;

/**
 * Application information
 */
public final class BeMedia {
    /**
     * Fields start empty, and TextUtils.isEmpty also treats a null from a setter as empty, so the
     * getters then look the value up.
     */
    private Type type = Type.App;
    private String key = ""; //id
    private String name = ""; // the app name
    private String pkgName = ""; // package name
    private String version = "";// application version name

    public String getKey() {
        return key;
    }

    public int getTypeCode() {
        return type.getCode();
    }

    public String getTypeName() {
        return type.getName();
    }

    /**
     * Stores the looked-up name only when it is non-empty, so an empty result is retried on the
     * next call.
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            final String name = InflaterHolder.getAppName(getPkgName());
            if (!TextUtils.isEmpty(name)) {
                this.name = name;
            }
        }
        return name;
    }

    /**
     * When unset or empty, it is filled from InflaterHolder.getAppInfo() and kept for
     * later calls.
     */
    public String getPkgName() {
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = InflaterHolder.getAppInfo().packageName;
        }
        return pkgName;
    }

    /**
     * Unlike getName, the result is stored even when empty, so an empty version triggers another
     * lookup next time.
     */
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            version = InflaterHolder.getVersionName(getPkgName());
        }
        return version;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so values not yet resolved by the getters print as empty.
        return "BeMedia{" +
                "mType=" + type +
                ", mKey='" + key + '\'' +
                ", mName='" + name + '\'' +
                ", mPkgName='" + pkgName + '\'' +
                ", mVersion='" + version + '\'' +
                '}';
    }

    // Builder

    /**
     * Set key to identify an application.
     *
     * @param key identifier
     * @return builder to chain
     */
    public BeMedia setKey(String key) {
        this.key = key;
        return this;
    }

    public BeMedia setVersion(String ver) {
        this.version = ver;
        return this;
    }

    public BeMedia setType(Type type) {
        this.type = type;
        return this;
    }

    public BeMedia setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public BeMedia setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Code and name are fixed per constant; callers reach them through getTypeCode and
     * getTypeName.
     */
    public enum Type {
        App {
            @Override
            protected int getCode() {
                return 0;
            }

            @Override
            protected String getName() {
                return "app";
            }
        },

        MiniGame {
            @Override
            protected int getCode() {
                return 1;
            }

            @Override
            protected String getName() {
                return "minigame";
            }
        };

        protected abstract int getCode();

        protected abstract String getName();
    }
}
