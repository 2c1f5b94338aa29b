/*
 * Compile-time build constants for the push library: a release build with debug off, version
 * 12.7.0 (code 120700), library name sdkPush.
 */
package com.veltetor.push;

public final class PushBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.veltetor.push";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 120700;
    public static final String VERSION_NAME = "12.7.0";
    public static final String LIBRARY_NAME = "sdkPush";
}
