package com.applovin.mediation.voodoo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.applovin.mediation.voodoo";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String SDK_VERSION = "4.29.1";
  // Field from default config.
  public static final String MAX_ADAPTER_VERSION = "4.29.1.1";
  // Field from default config.
  public static final String IRONSOURCE_ADAPTER_VERSION = "5.0.0";
  // Field from default config.
  public static final String EXTRA_FEATURE_VERSION = "5.0.0";

  // Values from dependencies
  public static final String COMPILE_SDK_VERSION = "35";
}
