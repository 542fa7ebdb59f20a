/*
 * Holds string constants naming a custom push-service permission and the platform flashlight
 * permission.
 */
package com.torlafen.app;

public final class Manifest {
  public static final class permission {
    public static final String app = "getui.permission.GetuiService.com.dpc.app";
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
  }
}
