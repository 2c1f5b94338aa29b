/*
 * Plain mutable holder of one tab's id, address, title, icon and screenshot.
 */
package com.veltetor.view.tab;

import android.graphics.Bitmap;

/**
 * What one card of the tab switcher shows about its tab.
 */
public class TabInfoModel {
    public long tabId;
    public String url;
    public String title;
    public Bitmap icon;
    public Bitmap screenshot;
}
