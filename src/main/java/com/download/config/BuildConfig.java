package com.download.config;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  /**
   * @deprecated 建议使用LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.download.library";
  public static final String LIBRARY_PACKAGE_NAME = "com.download.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 314;
  public static final String VERSION_NAME = "3.0.1";
}
