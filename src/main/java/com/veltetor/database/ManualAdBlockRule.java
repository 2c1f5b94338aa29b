/*
 * Holds one manually marked ad-block rule in four private fields behind getters and setters;
 * ManualAdBlockRuleDao reads the getters when binding an insert and calls the setters when filling
 * an object from a cursor.
 */
package com.veltetor.database;

/**
 * An element a person marked as an ad: the site it was on, the address it loads and the CSS
 * selector that finds it. Stored by {@link ManualAdBlockRuleDao}.
 */
public class ManualAdBlockRule {

    /**
     * Null until the rule is inserted; the DAO then sets it to the new row id and uses it as the
     * key.
     */
    private Long _id;

    private String host;

    private String src;

    private String tag;

    public ManualAdBlockRule() {
    }

    public ManualAdBlockRule(Long _id, String host, String src, String tag) {
        this._id = _id;
        this.host = host;
        this.src = src;
        this.tag = tag;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
