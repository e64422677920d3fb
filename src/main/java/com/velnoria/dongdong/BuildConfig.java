package com.velnoria.dongdong;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.velnoria.dongdong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dongdong";
  public static final int VERSION_CODE = 2951;
  public static final String VERSION_NAME = "2.9.5";
}
