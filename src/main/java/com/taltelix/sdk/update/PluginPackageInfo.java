/*
 * A plain bean with a version code and a display version string, both unset (0 and null) until
 * they are assigned; it does no parsing of its own.
 */
package com.taltelix.sdk.update;

/**
 * Version of the installed planet plugin package, kept as JSON under
 * SdkConstants.PrefKeys.PLUGIN_PACKAGE_INFO.
 */
public class PluginPackageInfo {

    private int version;
    private String user_version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUser_version() {
        return user_version;
    }

    public void setUser_version(String user_version) {
        this.user_version = user_version;
    }
}
