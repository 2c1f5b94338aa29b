/*
 * A plain record holding one package name and its row id, with no behaviour beyond getters and
 * setters. Rules are replaced as a whole set, so a single rule is never edited in place by this
 * class.
 */
package com.veltetor.js.appwhite;

/**
 * A rule delivered with the app-jump configuration for one app (by package name). The whole set
 * is replaced when a new configuration arrives; stored by
 * {@link com.veltetor.database.AppJumpRuleDao}.
 */
public class AppJumpRule {

    private Long _id;

    private String packageName;

    public AppJumpRule() {
    }

    public AppJumpRule(Long _id, String packageName) {
        this._id = _id;
        this.packageName = packageName;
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
}
