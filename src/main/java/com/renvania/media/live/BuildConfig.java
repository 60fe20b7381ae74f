package com.renvania.media.live;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvania.media.live";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 123;
  public static final String VERSION_NAME = "2.14.3";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.renvania.media.live";
}
