/*
 * Compile-time constants giving this library's package name, release build type, debug flag,
 * flavor and version code and name.
 */
package com.dialog;

public final class BuildInfo {
    @Deprecated
    public static final String ARTIFACT_PACKAGE_NAME = "com.dialog";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String LIBRARY_PACKAGE_NAME = "com.dialog";
    public static final int VERSION_CODE = 21;
    public static final String VERSION_NAME = "1.0.5";
}
