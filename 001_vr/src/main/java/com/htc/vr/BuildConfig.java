package com.htc.vr;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.htc.vr";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 2001008;
	public static final String VERSION_NAME = "2.1.8";
	// Fields from build type: release
	public static final boolean ENABLE_DEBUG = false;
	public static final String VR_VERSION = "2.1.8 [Thu Nov 01 15:52:10 CST 2018]";
}
