/*
 * Fixed build constants for a release build with debugging off, identifying the application id and
 * its version code and name.
 */
package com.norrario.player;

public final class BuildConfig2 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.norrario.player";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 120700;
    public static final String VERSION_NAME = "12.7.0";
}
