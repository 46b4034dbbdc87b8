package com.pelvero.jz3d;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jiuyuehuyu.p2.velvonex.union";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "p2_velvonex";
  public static final int VERSION_CODE = 1100;
  public static final String VERSION_NAME = "1.10.0";
}
