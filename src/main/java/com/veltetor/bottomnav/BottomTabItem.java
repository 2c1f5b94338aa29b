/*
 * A tab's view state, made either from model item data or from a bare jumpType, that also tracks
 * red dot, selection and click count.
 */
package com.veltetor.bottomnav;

import android.text.TextUtils;

import com.veltetor.bottomnav.model.BottomBarModel;

public class BottomTabItem {
    public String tag;
    public int clickCount;
    public boolean showRedDot;
    public boolean selected;
    public BottomBarModel.BottomItemData itemData;
    public int jumpType;

    public static BottomTabItem fromItemData(BottomBarModel.BottomItemData itemData) {
        BottomTabItem item = new BottomTabItem();
        item.jumpType = itemData.jumpType;
        item.itemData = itemData;
        return item;
    }

    /**
     * True only on the first counted click.
     */
    public boolean isFirstClick() {
        return clickCount == 1;
    }

    /**
     * Null when there is no item data or it has no superscript.
     */
    public BottomBarModel.BottomItemData.SuperScriptBean getSuperScript() {
        if (itemData != null && itemData.superScript != null) {
            return itemData.superScript;
        }
        return null;
    }

    public String getChannelType() {
        if (itemData != null && !TextUtils.isEmpty(itemData.channelType)) {
            return itemData.channelType;
        }
        return null;
    }

    public static BottomTabItem fromJumpType(int jumpType) {
        BottomTabItem item = new BottomTabItem();
        item.jumpType = jumpType;
        return item;
    }

    /**
     * Resets the count to 10 at Integer.MAX_VALUE, so the next value is 11 rather than an overflow
     * back to 1. This keeps isFirstClick false after wraparound.
     */
    public int incrementClickCount() {
        if (clickCount >= Integer.MAX_VALUE) {
            clickCount = 10;
        }
        return ++clickCount;
    }
}
