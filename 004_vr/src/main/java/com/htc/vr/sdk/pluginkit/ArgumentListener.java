package com.htc.vr.sdk.pluginkit;

/**
 * plugin device should implement this listener for argument callbacks.
 */
interface ArgumentListener {
  /**
   * argument function event
   * 
   * @param data (IN) data you want to pass
   */
  void setArgument(String data);

  /**
   * get argument function event
   * 
   * @param data (IN) data you want to pass
   */
  String getArgument(String data);
 
}
