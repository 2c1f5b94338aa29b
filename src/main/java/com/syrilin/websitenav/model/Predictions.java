/*
 * Holds a tag and a sites1 list of NavSite entries, without logic.
 */
package com.syrilin.websitenav.model;

import java.util.List;

public class Predictions {
    public Predictions(){

    }
    public String tag;
    public List<NavSite> sites1;
}
