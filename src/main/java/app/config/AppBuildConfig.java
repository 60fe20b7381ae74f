/*
 * Holds build metadata as compile-time constants; as static final primitives and strings they are
 * inlined into callers, so changing them means recompiling those callers.
 */
package app.config;

public final class AppBuildConfig {
    public static final String applicationId = "com.renvania.framework";
    @Deprecated
    public static final String legacyApplicationId = "com.renvania.framework";

    public static final String buildType = "release";

    public static final String flavor = "";
    public static final int versionCode = 59;
    public static final String versionName = "1.0.12";
    public static final boolean debug = false;

}
