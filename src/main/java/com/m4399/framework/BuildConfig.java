package com.m4399.framework;

// Do not modify this file.
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.m4399.framework";
  @Deprecated
  public static final String APPLICATION_ID = "com.m4399.framework";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 155;
  public static final String VERSION_NAME = "1.0.9";
}
