package com.torbedor.base;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(/*BuildConfig.DEBUG*/"false");
  public static final String LIBRARY_PACKAGE_NAME = /*BuildConfig.LIBRARY_PACKAGE_NAME*/"com.torbedor.base";
  public static final String BUILD_TYPE = /*BuildConfig.BUILD_TYPE*/"publish";
  public static final String FLAVOR = /*BuildConfig.FLAVOR*/"AMarket";
  public static final String APP_VERSION = /*BuildConfig.APP_VERSION*/"17721404";
  public static final String CUSTOMER_ID = /*BuildConfig.CUSTOMER_ID*/"108694";
  public static final int DG_VALUE = Integer.parseInt(/*BuildConfig.DG_VALUE*/"3");
  public static final boolean DG_CONFIG = Boolean.parseBoolean(/*BuildConfig.DG_CONFIG*/"false");
  public static final boolean BETA = Boolean.parseBoolean(/*BuildConfig.BETA*/"false");
  public static final String FOLDER_NAME = /*BuildConfig.FOLDER_NAME*/"iReader";
  public static final boolean LOG_DEBUG = Boolean.parseBoolean(/*BuildConfig.LOG_DEBUG*/"false");
  public static final boolean IGNORE_LOGIN_CHECK = Boolean.parseBoolean(/*BuildConfig.IGNORE_LOGIN_CHECK*/"false");
  public static final int PLGUIN_API_VERSION = Integer.parseInt(/*BuildConfig.PLGUIN_API_VERSION*/"7720200");
  public static final String PLGUIN_API_VERSION_NAME = /*BuildConfig.PLGUIN_API_VERSION_NAME*/"7.72.0";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
