/*
 * Header object that fastjson writes at the top of each report, mapping Java fields to snake_case
 * JSON keys, with device identifiers grouped in a nested object.
 */
package com.veltetor.reportwlb;

import com.alibaba.fastjson.annotation.JSONField;
import com.veltetor.base.model.INoProGuard;

public class ReportHeader implements INoProGuard {
    @JSONField(name = "local_id")
    public LocalId localId;
    public String os;
    @JSONField(name = "os_version")
    public String osVersion;
    @JSONField(name = "package_name")
    public String packageName;
    @JSONField(name = "app_version")
    public String appVersion;
    @JSONField(name = "app_version_code")
    public String appVersionCode;
    @JSONField(name = "channel_header")
    public String channelHeader;
    public String uid;
    @JSONField(name = "passid")
    public String passId;
    public String model;
    public String brand;
    @JSONField(name = "app_id")
    public String appId;

    /**
     * Written under the "local_id" key as a nested JSON object; ReportSender.buildHeader fills all
     * three fields.
     */
    public static class LocalId implements INoProGuard {
        public String imei;
        public String imsi;
        public String wmac;
    }
}
