/*
 * Plain mutable holder for one permission: its name, numeric code, title and description, plus
 * enabled and forced flags. No value is checked, and every field can be replaced through its
 * setter.
 */
package com.veltetor.permission;

public class PermissionItem {

    private String   name;
    private String   title;
    private String   description;
    private int      code;
    private boolean  enabled;
    private boolean  forced;

    /**
     * Shorthand constructor; the item starts enabled and not forced.
     */
    public PermissionItem(String name, int code, String title, String description) {
        this(name, code, title, description, true, false);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Assigns every field directly, so null strings and any code value are stored as given.
     */
    public PermissionItem(String name, int code, String title, String description, boolean enabled, boolean forced) {
        this.name = name;
        this.code = code;
        this.title = title;
        this.description = description;
        this.enabled = enabled;
        this.forced = forced;
    }

    public int getCode() {
        return code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Forced and enabled are independent flags; setting one does not change the other.
     */
    public void setForced(boolean forced) {
        this.forced = forced;
    }
}
