/*
 * Plain value object whose public fields are filled once by the constructor from the event name,
 * the group index and the index within the group.
 */
package com.syrilin.common.model;

/**
 * Statistics label of one home-page item: the event name and the item's place (group and index in
 * the group) in its layout.
 */
public class UmengInfo extends IKeepClass {
    public String event;
    public int groupIndex;
    public int childIndex;

    public UmengInfo(String event, int groupIndex, int childIndex) {
        this.event = event;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }
}
