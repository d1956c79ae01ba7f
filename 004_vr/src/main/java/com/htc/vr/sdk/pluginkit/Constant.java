/*
 * API version bounds, both 1, plus USE_SERVICE_API set to 1.
 */
package com.htc.vr.sdk.pluginkit;

/**
 * Plugin version
 */
public class Constant {
  public static final int MIN_API_VERSION = 1;
  public static final int MAX_API_VERSION = 1;
  public static final int USE_SERVICE_API = 1;
}
