package com.evtavio.androidaudiomobplugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evtavio.androidaudiomobplugin";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String VERIFICATION_PARAMETERS = "http://omid-android-reference-app/sendMessage?msg=";
  // Field from default config.
  public static final String VERIFICATION_URL = "https://omsdk-public.herokuapp.com/omid-validation-verification-script-v1.js";
  // Field from default config.
  public static final String VENDOR_KEY = "dummyVendor";
  // Field from default config.
  public static final String PARTNER_NAME = "com.iab.omid.sampleapp";
  // Field from default config.
  public static final String HTML_VIDEO_AD = "https://omsdk-demo-files.s3.us-west-2.amazonaws.com/creatives/html_video_creative.html";
  // Field from default config.
  public static final String HTML_DISPLAY_AD = "https://omsdk-demo-files.s3.us-west-2.amazonaws.com/creatives/html_display_creative.html";
  // Field from default config.
  public static final String VALIDATION_SCRIPT_URL = "complianceomsdk.iabtechlab.com";
  // Field from default config.
  public static final String VALIDATION_SCRIPT_URL_OVERRIDE = "complianceomsdk.iabtechlab.com";
}
