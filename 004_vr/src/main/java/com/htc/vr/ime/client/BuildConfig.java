package com.htc.vr.ime.client;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr.ime.client";
  @Deprecated
  public static final String APPLICATION_ID = "com.htc.vr.ime.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3001094;
  public static final String VERSION_NAME = "3.1.94";
  public static final String AAR_BUILDTIME = "[Wed Mar 25 09:03:40 CST 2020]";
  public static final String LIBRARY_NAME = "wvr_ime_client";
  public static final String VR_VERSION = VERSION_NAME + " " + AAR_BUILDTIME;
}
