/*
 * Carries an action code, a source tag, an optional payload and an ad-click flag. Action codes are
 * 1001 to 1005 and tag codes are 2001 to 2006, so the two groups never overlap.
 */
package com.veltetor.utils.eventmodel;

import com.veltetor.base.model.INoProGuard;

public class OpenScreenEvent implements INoProGuard {
    public static final int PREPARE = 1001;
    public static final int SHOW = 1002;
    public static final int HIDE = 1003;
    public static final int JUMP = 1004;
    public static final int DOWNLOAD = 1005;

    public static final int OPERATION = 2001;
    public static final int BAIDU = 2002;
    public static final int NOVEL = 2003;
    public static final int GDT = 2004;
    public static final int XUNFEI = 2005;
    public static final int BUSINESS2345 = 2006;

    /**
     * Fields not passed to the chosen constructor keep Java defaults: obj stays null and isAdClick
     * stays false.
     */
    public int event;
    public int tag;
    public Object obj;
    public boolean isAdClick;

    /**
     * Every constructor takes event before tag; both are plain ints, so swapped arguments still
     * compile.
     */
    public OpenScreenEvent(int event, int tag, Object obj) {
        this.event = event;
        this.tag = tag;
        this.obj = obj;
    }

    public OpenScreenEvent(int event, int tag) {
        this.event = event;
        this.tag = tag;
    }
    public OpenScreenEvent(int event, int tag, boolean isAdClick) {
        this.event = event;
        this.tag = tag;
        this.isAdClick = isAdClick;
    }

    public OpenScreenEvent(int event, int tag, Object obj, boolean isAdClick) {
        this.event = event;
        this.tag = tag;
        this.obj = obj;
        this.isAdClick = isAdClick;
    }
}
