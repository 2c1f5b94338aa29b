/*
 * Pairs a cname string with a flat list of NavSite entries.
 */
package com.syrilin.websitenav.model;

import java.util.List;

public class CategoryVideo {

    public String cname;
    public List<NavSite> sites;
}
