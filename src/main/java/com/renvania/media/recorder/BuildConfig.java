package com.renvania.media.recorder;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.renvania.media.recorder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "1.4.5";
  public static final String LIBRARY_PACKAGE_NAME = "com.renvania.media.recorder";
}
