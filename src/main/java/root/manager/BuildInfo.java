/*
 * Fixed build metadata for this library: a release build with debug off, no flavor, version code
 * 204 and name 2.0.4.
 */
package root.manager;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.chrisplus.rootmanagerlibrary";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 204;
    public static final String VERSION_NAME = "2.0.4";
}
