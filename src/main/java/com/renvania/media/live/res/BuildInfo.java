/*
 * Compile-time build constants. Because they are static final primitives and strings, Java inlines
 * them into the classes that use them, and those classes must be recompiled to see a change.
 */
package com.renvania.media.live.res;

/**
 * 项目构建类
 */
public final class BuildInfo {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renvania.media.live.player";
    @Deprecated
    public static final String PACKAGE_NAME = "com.renvania.media.live.player";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 132;
    public static final String VERSION_NAME = "2.14.3";

}
