/*
 * Holds the identifiers of the paying app (key, union, type and name), set by chained setters.
 * isNull() treats the app as absent only when both key and union are empty, so either one alone is
 * enough.
 */
package cn.m4399.giab.api;

import android.text.TextUtils;

public final class GiabApp {
    public static final String TYPE_APP = "app";
    public static final String TYPE_H5 = "h5";
    /**
     * Starts as the empty string, which TextUtils.isEmpty treats the same as null.
     */
    private String key = "";
    private String union;
    /**
     * Defaults to the value of TYPE_APP; type(String) stores any string, not only the two
     * constants.
     */
    private String appType = "app";
    private String name;

    public GiabApp key(String appKey) {
        this.key = appKey;
        return this;
    }

    public GiabApp name(String appName) {
        this.name = appName;
        return this;
    }

    public GiabApp type(String type) {
        appType = type;
        return this;
    }

    public GiabApp union(String appUnion) {
        this.union = appUnion;
        return this;
    }

    public String key() {
        return key;
    }

    public String name() {
        return name;
    }

    public String union() {
        return union;
    }

    @Override
    public String toString() {
        return "GiabApp{" +
                "key='" + key + '\'' +
                ", union='" + union + '\'' +
                ", appType='" + appType + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public boolean isNull() {
        return TextUtils.isEmpty(key) &&
                TextUtils.isEmpty(union);
    }
}
