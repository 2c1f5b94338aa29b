/*
 * A plain record pairing a package name with the moment the choice was made. The time field is the
 * age that the one-week expiry is judged by.
 */
package com.veltetor.js.appwhite;

/**
 * A choice a person made about jumping from a page into an app (by package name), with the time
 * it was made: choices older than a week are dropped by
 * {@link com.veltetor.database.AdBlockDataManager#deleteExpiredUserRules()}. Stored by
 * {@link com.veltetor.database.AppJumpUserRuleDao}.
 */
public class AppJumpUserRule {

    private Long _id;

    private String packageName;

    /**
     * When the choice was made, in milliseconds since the epoch.
     */
    private long time;

    public AppJumpUserRule() {
    }

    public AppJumpUserRule(Long _id, String packageName, long time) {
        this._id = _id;
        this.packageName = packageName;
        this.time = time;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTime() {
        return time;
    }

    /**
     * Expects milliseconds since the epoch, for example System.currentTimeMillis() taken when the
     * choice is made.
     */
    public void setTime(long time) {
        this.time = time;
    }
}
