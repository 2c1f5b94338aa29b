/*
 * Stand-in for the hot-patch loader class com.galdetix.magician.tinker.Tinker (the Magician patch
 * loader is not on Maven Central). The stand-in loads no patches, so isTinkerLoaded is always false.
 * Only the members the browser uses.
 */
package com.galdetix.magician.tinker;

public class Tinker {

    private static volatile Tinker sInstance;

    private Tinker() {
    }

    public static Tinker getInstance() {
        if (sInstance == null) {
            synchronized (Tinker.class) {
                if (sInstance == null) {
                    sInstance = new Tinker();
                }
            }
        }
        return sInstance;
    }

    /**
     * Whether a patch was loaded into this process; never the case without the real loader.
     */
    public boolean isTinkerLoaded() {
        return false;
    }
}
