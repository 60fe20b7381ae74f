/*
 * Build-time constants for the download code; VERSION_NAME and VERSION_CODE are logged whenever
 * the install state is checked.
 */
package app.download;

public final class AppConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "cn.macme.support.app";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.2.1";
    public static final String TAG = "AdApp";
}
