/*
 * Holds fixed build constants: a release build type with debugging off, an empty flavor and
 * channel, and version 12.7.0 with code 120700.
 */
package com.veltetor.okhttp;

public final class BuildConfig2 {
    public final static boolean DEBUG = false;


    public final static String FLAVOR = "";

    public final static String BUILD_CHANNEL = "";

    public final static String BUILD_TYPE = "release";

    public final static int VERSION_CODE = 120700;
    public final static String VERSION_NAME = "12.7.0";




}
