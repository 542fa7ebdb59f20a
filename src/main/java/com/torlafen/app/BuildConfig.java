package com.torlafen.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.torlafen.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dpc_1.1.1";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.1.2";
  public static final String HOST_ADDR = "https://api.charging-host.example/api";
  public static final boolean LOG_OPEN = true;
  public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
}
