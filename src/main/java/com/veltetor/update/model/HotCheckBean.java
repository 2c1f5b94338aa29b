/*
 * fastjson maps the keys stat, version and data onto these fields, parsing data as a nested
 * HotCheckModel.
 */
package com.veltetor.update.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.veltetor.INoProGuard;

public class HotCheckBean implements INoProGuard {
    @JSONField(name = "stat")
    public int stat;

    @JSONField(name = "version")
    public int version;

    @JSONField(name = "data")
    public HotCheckModel hotCheckModel;
}
