package com.veltetor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Build constants (the Android build generates this class; written by hand for the Maven build).
 * CONFIG_FIELDS lists the same fields by name, in declaration order, for the build config report.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.veltetor";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";

    public static final Map<String, String> CONFIG_FIELDS;

    static {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("DEBUG", String.valueOf(DEBUG));
        fields.put("APPLICATION_ID", APPLICATION_ID);
        fields.put("BUILD_TYPE", BUILD_TYPE);
        fields.put("FLAVOR", FLAVOR);
        CONFIG_FIELDS = Collections.unmodifiableMap(fields);
    }

    private BuildConfig() {
    }
}
