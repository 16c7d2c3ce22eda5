package com.jalnedex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnedex.chinachess";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jalnedex";
  public static final int VERSION_CODE = 389;
  public static final String VERSION_NAME = "14.7.9";
}
