package com.htc.vr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr";
  @Deprecated
  public static final String APPLICATION_ID = "com.htc.vr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3002000;
  public static final String VERSION_NAME = "3.2.0";
  // Fields from build type: release
  public static final String LIBRARY_NAME = "vr.client";
  public static final String VR_VERSION = "3.2.0 [Tue Jul 07 09:39:10 CST 2020]";
}
