/*
 * Receives the nested data object of HotCheckBean. fastjson fills a url, a file size, an md5
 * string and three version strings, each from the JSON key of the same name.
 */
package com.veltetor.update.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.veltetor.INoProGuard;

public class HotCheckModel implements INoProGuard {
    @JSONField(name = "url")
    public String url;

    @JSONField(name = "versionNameList")
    public String versionNameList;

    @JSONField(name = "fileSize")
    public long fileSize;

    @JSONField(name = "md5")
    public String md5;

    @JSONField(name = "hotVersionCode")
    public String hotVersionCode;

    @JSONField(name = "hotVersionName")
    public String hotVersionName;
}
