// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.TTVfSdk), not on Maven Central.
// init only keeps the config; the manager serves no ads.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfSdk {
    private static volatile TTVfConfig config;

    private static final TTVfManager MANAGER = new TTVfManager() {
        @Override
        public String getSDKVersion() {
            // Fixed "0" here; the real SDK reports its version.
            return "0";
        }
    };

    public static void init(Context context, TTVfConfig vfConfig) {
        config = vfConfig;
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
