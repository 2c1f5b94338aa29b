// Stand-in for the "we" ad SDK (com.we.config.BusinessConfig), not on Maven Central.
package com.we.config;

public class BusinessConfig {
    private static volatile String passId;

    public static void setPassId(String id) {
        passId = id;
    }

    public static String getPassId() {
        return passId;
    }
}
