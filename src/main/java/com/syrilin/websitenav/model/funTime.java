/*
 * A mutable holder with public fields and an empty constructor; callers fill tag, funs and more
 * directly.
 */
package com.syrilin.websitenav.model;

import java.util.List;

/**
 * 趣时光: a list of fun entries shaped like news items, plus the "more" link shown under them.
 * All fields start null.
 */
public class funTime {
    public funTime(){

    }
    public String tag;
    public List<NavNews> funs;
    public String more;
}
