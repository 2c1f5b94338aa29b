/*
 * Pairs a cname string with site, a nested list of NavSite lists.
 */
package com.syrilin.websitenav.model;

import java.util.List;

public class CategorySites {
    public String cname;
    public List<List<NavSite>> site;
}
