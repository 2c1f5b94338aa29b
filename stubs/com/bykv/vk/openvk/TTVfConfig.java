// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.TTVfConfig), not on Maven Central.
package com.bykv.vk.openvk;

public class TTVfConfig {
    private String appId;
    private String appName;
    private int titleBarTheme;
    private boolean useTextureView;
    private boolean allowShowNotify;
    private boolean allowShowPageWhenScreenLock;
    private boolean debug;

    private TTVfConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final TTVfConfig config = new TTVfConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            config.titleBarTheme = theme;
            return this;
        }

        public Builder useTextureView(boolean use) {
            config.useTextureView = use;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TTVfConfig build() {
            return config;
        }
    }
}
