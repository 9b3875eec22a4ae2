package com.hl.uhf;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hl.uhf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ZX";
  public static final int VERSION_CODE = 10317;
  public static final String VERSION_NAME = "1.3.17";
  public static final String provider_authorities = "com.hl.uhf.provider";
}
