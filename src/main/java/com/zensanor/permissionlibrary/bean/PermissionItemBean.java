/*
 * Plain serializable record describing one permission entry: its name, summary, value, group,
 * icon, whether it is necessary and whether it is authorized.
 */
package com.zensanor.permissionlibrary.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class PermissionItemBean implements Serializable {

    public String pmsName;
    public String pmsSummary;
    public String pmsValue;
    public String[] pmsGroup;
    public Drawable pmsIcon;
    public boolean isNecessary;
    public boolean isAuthorized;
}
