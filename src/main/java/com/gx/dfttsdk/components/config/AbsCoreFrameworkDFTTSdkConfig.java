/*
 * Plain settings object whose setters each return this, so a config can be built in one expression
 * and handed to initCoreFramework. Both flags start false and tsUrl starts null.
 */
package com.gx.dfttsdk.components.config;

/**
 * Settings the core framework reads at init. Product SDK configs extend this.
 */
public abstract class AbsCoreFrameworkDFTTSdkConfig {
    private boolean debug = false;
    private boolean sdkCrashHandler = false;
    /**
     * Address answering the init time-stamp request with the server time in milliseconds. When
     * empty, init uses the device clock and succeeds at once.
     */
    private String tsUrl;

    /**
     * coreInit copies this value into the SDK's own debug flag, and that flag gates every Logger
     * call.
     */
    public boolean isDebug() {
        return debug;
    }

    public AbsCoreFrameworkDFTTSdkConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isSdkCrashHandler() {
        return sdkCrashHandler;
    }

    public AbsCoreFrameworkDFTTSdkConfig setSdkCrashHandler(boolean sdkCrashHandler) {
        this.sdkCrashHandler = sdkCrashHandler;
        return this;
    }

    public String getTsUrl() {
        return tsUrl;
    }

    /**
     * The setters return the base type, so in a chain a subclass's own setters must come first or
     * need a cast.
     */
    public AbsCoreFrameworkDFTTSdkConfig setTsUrl(String tsUrl) {
        this.tsUrl = tsUrl;
        return this;
    }
}
