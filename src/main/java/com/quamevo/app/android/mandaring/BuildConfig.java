package com.quamevo.app.android.mandaring;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.quamevo.app.android.mandaring";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "wdj";
  public final static int VERSION_CODE = 39;
  public final static String VERSION_NAME = "3.0.1";
}
