/*
 * Declares one native method that passes a major runtime version number.
 */
package com.htc.vr.sdk;

public class WvrBridge {
   public static native void nativeSetRuntimeVerion(int major);
}
