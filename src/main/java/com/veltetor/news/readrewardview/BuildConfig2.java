/*
 * Build-time constants for this package: a release build with debugging off, a fixed application
 * id and version code and name.
 */
package com.veltetor.news.readrewardview;

public final class BuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.veltetor.news.readrewardview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 120700;
  public static final String VERSION_NAME = "12.7.0";
}
