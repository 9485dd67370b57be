package com.torradex.mibarrio.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torradex.mibarrio.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "releaseFlavour";
  public static final int VERSION_CODE = 300009;
  public static final String VERSION_NAME = "3.0.0";
}
