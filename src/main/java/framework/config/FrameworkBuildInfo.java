/*
 * Fixed build metadata for the framework library: a release build with debug off, no flavor,
 * version code 2 and name 1.0.1.
 */
package framework.config;

public final class FrameworkBuildInfo {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.framework.core";
    /**
     * Holds the same value as the library package name.
     */
    @Deprecated
    public static final String APPLICATION_ID = "com.framework.core";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0.1";
}
