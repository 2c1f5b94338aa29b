/*
 * Stand-in for the hot-patch loader interface com.galdetix.magician.api.MagicIntentInterceptor (the
 * Magician patch loader is not on Maven Central). Registered with MagicianCompat so the loader can
 * ask which intents get another class loader for their extras. Only the members the browser uses.
 */
package com.galdetix.magician.api;

import android.content.Intent;

public interface MagicIntentInterceptor {

    /**
     * @return true when the intent was handled (e.g. given an extras class loader), false otherwise
     */
    boolean onInterceptor(Intent intent, ClassLoader classLoader);

    /**
     * @return true when the loader should not reset the intent's class loader
     */
    boolean onResetIntentClassloader(Intent intent, ClassLoader classLoader);
}
