// Stand-in for the ByteDance embed applog SDK (com.bytedance.embedapplog.InitConfig), not on
// Maven Central; the in-tree com.bytedance.embedapplog.config.ConfigStore reads it. Holds the
// start-up settings of the log SDK; values not given stay null/0.
package com.bytedance.embedapplog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private String appName;
    private String version;
    private String versionMinor;
    private int versionCode;
    private int updateVersionCode;
    private int manifestVersionCode;
    private String abClient;
    private String tweakedChannel;
    private String abGroup;
    private String abFeature;
    private CharSequence ziJieCloudPkg;
    private String appImei;
    private boolean imeiEnable = true;
    private Object picker;
    private String aliyunUdid;
    private boolean playEnable;
    private String googleAid;
    private String language;
    private String region;
    private String abVersion;
    private String releaseBuild;
    /** 0 = not resolved yet, 1 = main process, 2 = other process. */
    private int process;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionMinor() {
        return versionMinor;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    public int getManifestVersionCode() {
        return manifestVersionCode;
    }

    public String getAbClient() {
        return abClient;
    }

    public String getTweakedChannel() {
        return tweakedChannel;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public String getAbFeature() {
        return abFeature;
    }

    public CharSequence getZiJieCloudPkg() {
        return ziJieCloudPkg;
    }

    public String getAppImei() {
        return appImei;
    }

    public boolean isImeiEnable() {
        return imeiEnable;
    }

    public Object getPicker() {
        return picker;
    }

    public String getAliyunUdid() {
        return aliyunUdid;
    }

    public boolean isPlayEnable() {
        return playEnable;
    }

    public String getGoogleAid() {
        return googleAid;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public String getAbVersion() {
        return abVersion;
    }

    public String getReleaseBuild() {
        return releaseBuild;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(boolean mainProcess) {
        process = mainProcess ? 1 : 2;
    }
}
