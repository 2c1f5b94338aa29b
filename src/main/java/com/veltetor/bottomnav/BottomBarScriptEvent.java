package com.veltetor.bottomnav;

import com.veltetor.bottomnav.model.BottomBarModel;

/**
 * Posted on the bus when a bottom bar item's superscript changed.
 */
public class BottomBarScriptEvent {

    /** What happened to the superscript (1: it was updated). */
    public final int type;

    /** The item whose superscript changed. */
    public final BottomBarModel.BottomItemData data;

    public BottomBarScriptEvent(int type, BottomBarModel.BottomItemData data) {
        this.type = type;
        this.data = data;
    }
}
