/*
 * Fixed build constants for the upload module: debug flag, package name, build type, flavor,
 * version name and version code.
 */
package media.upload.sdk;

public final class UploadConfig {
    /**
     * As compile-time constants, these values are copied into the code that reads them.
     */
    public static final boolean DEBUG = false;
	/**
     * application_id
     */
    public static final String PACKAGE_NAME = "com.renvania.media.upload";
	
    /**
     * 该值已经废弃，请勿使用
     * application_id
     */
    @Deprecated 
    public static final String PACKAGE_NAME_DEPRECATED = "com.renvania.media.upload";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 46;
    public static final String VERSION_NAME = "2.2.3";
}
