/*
 * Simple SuperType subclass that pairs a display name with the server type code; both start null
 * and are set through setters.
 */
package com.gx.dfttsdk.sdk.news.bean;

import com.gx.dfttsdk.sdk.news.common.base.SuperType;

/**
 * A news column (channel) or tag: display name and the type code the server knows it by.
 */
public class ColumnTag extends SuperType {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Shows both fields for logs; an unset field prints as null.
     */
    @Override
    public String toString() {
        return "ColumnTag{name=" + name + ", type=" + type + '}';
    }
}
