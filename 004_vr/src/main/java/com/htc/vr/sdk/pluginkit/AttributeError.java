/*
 * Carries one result code from a callee back to the caller. It reads SUCCESS, which is 0, until
 * setResult stores another value.
 */
package com.htc.vr.sdk.pluginkit;

/**
 * This is for returning detail error code.
 */
public class AttributeError {
  /** Success */
  public static final int SUCCESS = 0;

  public static final int Unknown = 4;
  public static final int NotSupported = 7;

  private int errorCode = SUCCESS;

  /**
   * Set result code from here.
   * @param result operation result
   */
  public void setResult(int result) {
    errorCode = result;
  }

  /** @hide */
  public int getResult() { return errorCode; }
}
