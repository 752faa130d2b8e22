package com.talvorix.technology.usu_fp_schedule;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talvorix.technology.usu_fp_schedule";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 672;
  public static final String VERSION_NAME = "3.43.2";
  // Fields from build type: release
  public static final boolean IS_TEST_CONFIGS = false;
}
