package com.jalmeren.jalmeren.oem;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalmeren.jalmeren.oem.amg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aMG";
  public static final int VERSION_CODE = 194;
  public static final String VERSION_NAME = "2.2.96";
  // Fields from product flavor: aMG
  public static final String current_clinic_oem_id = "120";
  public static final String oem_base_dev_url = "https://dev.service.example/ivisit.ComV5.00/resources/";
  public static final String oem_base_ws_url = "https://www.service.example/ivisit.ComV5.00/resources/";
  public static final String private_clinic_id = "100401";
  public static final String ws_dev_baseurl = "https://dev.service.example/";
  public static final String ws_live_baseurl = "https://www.service.example/";
  // Fields from the variant
  public static final String Is_LIVE = "true";
}
