// Stand-in for the "we" ad SDK (com.we.setting.AdSetting), not on Maven Central. Only keeps the
// settings built through it.
package com.we.setting;

import android.content.Context;

public class AdSetting {
    private static volatile AdSetting instance;

    private volatile String sdkMainAdId;

    private AdSetting() {
    }

    public static AdSetting getInstance(Context context) {
        if (instance == null) {
            synchronized (AdSetting.class) {
                if (instance == null) {
                    instance = new AdSetting();
                }
            }
        }
        return instance;
    }

    public SettingBuilder getSettingBuilder() {
        return new SettingBuilder();
    }

    public String getSdkMainAdId() {
        return sdkMainAdId;
    }

    public class SettingBuilder {
        private String mainAdId = sdkMainAdId;

        public SettingBuilder setSdkMainAdId(String id) {
            mainAdId = id;
            return this;
        }

        public AdSetting build() {
            sdkMainAdId = mainAdId;
            return AdSetting.this;
        }
    }
}
