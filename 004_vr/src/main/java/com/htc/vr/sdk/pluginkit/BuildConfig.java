package com.htc.vr.sdk.pluginkit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr.sdk.pluginkit";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.htc.vr.sdk.pluginkit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3001094;
  public static final String VERSION_NAME = "3.1.94";
  public static final String LIBRARY_NAME="vr.pluginkit";
  public static final String VR_VERSION="3.1.94 [Wed Mar 25 09:03:39 CST 2020]";
}
