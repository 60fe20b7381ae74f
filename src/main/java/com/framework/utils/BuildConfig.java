package com.framework.utils;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.framework.utils";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.framework.utils";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.1";
}
