// Stand-in for the "we" ad SDK (com.we.protocal.express.NativeExpressAdConfig), not on Maven Central.
package com.we.protocal.express;

import android.app.Activity;

public class NativeExpressAdConfig {
    private Activity activity;
    private boolean closeBtn;
    private String adSenseId;
    private String titleColor;
    private int titleSize;
    private String subTitleColor;
    private int subTitleSize;

    public Activity getActivity() {
        return activity;
    }

    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private final NativeExpressAdConfig config = new NativeExpressAdConfig();

        public Builder setActivity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder setCloseBtn(boolean closeBtn) {
            config.closeBtn = closeBtn;
            return this;
        }

        public Builder setAdSenseId(String id) {
            config.adSenseId = id;
            return this;
        }

        public Builder setTitleColor(String color) {
            config.titleColor = color;
            return this;
        }

        public Builder setTitleSize(int size) {
            config.titleSize = size;
            return this;
        }

        public Builder setSubTitleColor(String color) {
            config.subTitleColor = color;
            return this;
        }

        public Builder setSubTitleSize(int size) {
            config.subTitleSize = size;
            return this;
        }

        public NativeExpressAdConfig build() {
            return config;
        }
    }
}
