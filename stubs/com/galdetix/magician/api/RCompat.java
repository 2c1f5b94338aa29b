/*
 * Stand-in for the hot-patch loader class com.galdetix.magician.api.RCompat (the Magician patch
 * loader is not on Maven Central). The real class maps a resource id to the id the plug-in host
 * uses; there is no plug-in host here, so the id is returned unchanged. Only the members the
 * browser uses.
 */
package com.galdetix.magician.api;

import android.content.Context;

public class RCompat {

    public static int getHostIdentifier(Context context, int id) {
        return id;
    }
}
