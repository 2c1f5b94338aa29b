/*
 * Plain holder for one key and one text value, the unit CacheManager reads and writes; neither
 * field is checked here, so either may be null.
 */
package com.veltetor.cache;

/**
 * One cached item: a text value stored under a key (for example the switch list JSON under
 * "switch_list").
 */
public class CacheEntry {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
