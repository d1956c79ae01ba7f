package com.htc.vr.component;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_NAME = "vr.component";
    public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr.component";
    public static final String VR_VERSION = "3.1.94 [Wed Mar 25 09:03:39 CST 2020]";
    // This field is deprecated.
    @Deprecated
    public static final String APPLICATION_ID = "com.htc.vr.component";

    public static final String VERSION_NAME = "3.1.94";
    public static final int VERSION_CODE = 3001094;

    public static final String FLAVOR = "";
}
