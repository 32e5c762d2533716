package com.dallelio.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sampleMyket";
  public static final int VERSION_CODE = 70201;
  public static final String VERSION_NAME = "7.2.1";
  public static final String FLAVOR_project = "sample";
  public static final String FLAVOR_market = "myket";
  public static final String CAP_DATASOURCE_NAME = "Microblog";
  public static final long _BUILDINFO_TIMESTAMP = 1746019410986L;
}
