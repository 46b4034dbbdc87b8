package com.velvonex.sdk.mkt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.galrevex.zk5";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "zk5";

  public static final int VERSION_CODE = 20;

  public static final String VERSION_NAME = "2.0.0";
}
