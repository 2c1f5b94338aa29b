/*
 * Builds a statistics event id by joining the page, scene, name, location and event parts with
 * underscores, in that fixed order whatever order the setters were called in. Empty parts are
 * skipped. Setters turn null or empty input into an empty string and return the builder for
 * chaining. The send methods pass ids to PmsStatisticsUtil with the Application held by
 * CommonUtil, and they drop empty ids.
 */
package com.zensanor.permissionlibrary.statistics;

import android.text.TextUtils;

import com.zensanor.commonlib.CommonUtil;
import com.zensanor.permissionlibrary.MLog;

import java.util.HashMap;

public class PmsStatisticsBuilder implements IPmsStatisticsBuilder {

    /**
     * Placed only between two non-empty parts, never at the start or the end.
     */
    public static final String SEPARATOR = "_";
    protected String page;
    protected String scene;
    protected String name;
    protected String location;
    protected String event;

    /**
     * Private, so instances come from create(); every part starts as an empty string so build()
     * never meets null.
     */
    private PmsStatisticsBuilder() {
        this.page = "";
        this.scene = "";
        this.name = "";
        this.location = "";
        this.event = "";
    }

    public static PmsStatisticsBuilder create() {
        return new PmsStatisticsBuilder();
    }

    @Override
    public IPmsStatisticsBuilder page(String name) {
        // Null or empty input is stored as an empty string, which build() then skips.
        this.page = TextUtils.isEmpty(name) ? "" : name;
        return this;
    }

    @Override
    public IPmsStatisticsBuilder scene(String name) {
        this.scene = TextUtils.isEmpty(name) ? "" : name;
        return this;
    }


    @Override
    public IPmsStatisticsBuilder location(String name) {
        this.location = TextUtils.isEmpty(name) ? "" : name;
        return this;
    }

    @Override
    public IPmsStatisticsBuilder event(String name) {
        this.event = TextUtils.isEmpty(name) ? "" : name;
        return this;
    }

    @Override
    public IPmsStatisticsBuilder name(String name) {
        this.name = TextUtils.isEmpty(name) ? "" : name;
        return this;
    }

    @Override
    public String build() {
        // Example: page "a", scene "", name "b", location "", event "c" gives "a_b_c". A separator
        // is added only when something has already been appended.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(page)) {
            sb.append(page);
        }
        if (!TextUtils.isEmpty(scene)) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(scene);
        }
        if (!TextUtils.isEmpty(name)) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(name);
        }
        if (!TextUtils.isEmpty(location)) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(location);
        }
        if (!TextUtils.isEmpty(event)) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(event);
        }
        return sb.toString();
    }

    @Override
    public void send(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        PmsStatisticsUtil.onStatisticsBuilderEvent(CommonUtil.getApplication(), value);
    }

    @Override
    public void send(String value, HashMap<String, String> params) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        PmsStatisticsUtil.onStatisticsBuilderEvent(CommonUtil.getApplication(), value, params);
    }

    @Override
    public void send() {
        // Nothing is sent when every part is empty; otherwise the joined id is sent and then
        // logged.
        String value = build();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        PmsStatisticsUtil.onStatisticsBuilderEvent(CommonUtil.getApplication(), build());
        MLog.d(value);
    }
}
