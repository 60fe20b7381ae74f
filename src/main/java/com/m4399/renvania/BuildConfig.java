package com.m4399.renvania;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.m4399.renvania";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Online";
  public static final int VERSION_CODE = 591;
  public static final String VERSION_NAME = "3.9.4.79";
  public static final boolean IS_TEST_ENV = false;
  public static final int PLATFORM_ID = 1;
  public static final int PLATFORM_SUB_ID = 2;
}
