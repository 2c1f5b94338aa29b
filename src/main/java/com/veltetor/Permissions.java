/*
 * Holds custom push-related permission name strings as compile-time constants, grouped in the
 * nested PushPermissions class.
 */
package com.veltetor;

/**
 * Custom permission names used by the app.
 */
public final class Permissions {

    /**
     * Push-related permission names.
     */
    public static final class PushPermissions {

        /**
         * All six constants share one prefix and differ only in their last segment.
         */
        public static final String PUSH_PROVIDER = "com.syrilin.permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER = "com.syrilin.permission.PUSH_WRITE_PROVIDER";

        public static final String PROCESS_PUSH_MSG = "com.syrilin.permission.PROCESS_PUSH_MSG";

        public static final String JPUSH_MESSAGE = "com.syrilin.permission.JPUSH_MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.syrilin.permission.MIPUSH_RECEIVE";

        public static final String KW_SDK_BROADCAST = "com.syrilin.permission.KW_SDK_BROADCAST";
    }
}
