/*
 * Stand-in for the hot-patch loader class com.galdetix.magician.loader.api.MagicianCompat (the
 * Magician patch loader is not on Maven Central). Keeps the registered intent interceptors; the
 * stand-in has no component loading that would consult them. Only the members the browser uses.
 */
package com.galdetix.magician.loader.api;

import com.galdetix.magician.api.MagicIntentInterceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MagicianCompat {

    private static final List<MagicIntentInterceptor> sIntentInterceptors = new CopyOnWriteArrayList<>();

    public static void registerIntentInterceptor(MagicIntentInterceptor interceptor) {
        if (interceptor != null) {
            sIntentInterceptors.add(interceptor);
        }
    }
}
