/*
 * Holds the ad switches, the network type and three server addresses for the news SDK. Every
 * setter except setNetType returns this, so calls can be chained. getInstance lazily creates one
 * shared default, using double-checked locking on the class. The constructor is public, so a host
 * can also build its own instance apart from the shared one.
 */
package com.gx.dfttsdk.sdk.news.global;

import com.gx.dfttsdk.components.config.AbsCoreFrameworkDFTTSdkConfig;
import com.gx.dfttsdk.sdk.news.common.network.NetType;

/**
 * Settings the host passes to DFTTSdkNews.init. getInstance gives the shared default used when
 * init received none.
 */
public class DFTTSdkNewsConfig extends AbsCoreFrameworkDFTTSdkConfig {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile DFTTSdkNewsConfig instance;

    /**
     * Both ad switches start as true, so ads stay on unless the host turns them off.
     */
    private boolean adSWork = true;//是否展示广告
    private boolean videoAdSWork = true;//是否展示视频广告
    private NetType netType;//当前网络类型
    /**
     * Address of the cloud settings (JSON); when empty, the cached settings stay in use.
     */
    private String cloudSettingUrl;
    /**
     * Address of the ad server; without it no ads are requested.
     */
    private String adsUrl;
    /**
     * Address of the news list server.
     */
    private String newsUrl;

    public DFTTSdkNewsConfig() {
    }

    public static DFTTSdkNewsConfig getInstance() {
        if (instance == null) {
            synchronized (DFTTSdkNewsConfig.class) {
                if (instance == null) {
                    instance = new DFTTSdkNewsConfig();
                }
            }
        }
        return instance;
    }

    public boolean isAdSWork() {
        return adSWork;
    }

    public DFTTSdkNewsConfig setAdSWork(boolean adSWork) {
        this.adSWork = adSWork;
        return this;
    }

    public boolean isVideoAdSWork() {
        return videoAdSWork;
    }

    public DFTTSdkNewsConfig setVideoAdSWork(boolean videoAdSWork) {
        this.videoAdSWork = videoAdSWork;
        return this;
    }

    public NetType getNetType() {
        return netType;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot sit inside a setter chain.
     */
    public void setNetType(NetType netType) {
        this.netType = netType;
    }

    public String getCloudSettingUrl() {
        return cloudSettingUrl;
    }

    public DFTTSdkNewsConfig setCloudSettingUrl(String cloudSettingUrl) {
        this.cloudSettingUrl = cloudSettingUrl;
        return this;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public DFTTSdkNewsConfig setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
        return this;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public DFTTSdkNewsConfig setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
        return this;
    }
}
