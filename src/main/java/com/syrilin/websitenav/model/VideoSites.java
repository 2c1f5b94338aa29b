/*
 * Holds a tag, a flat NavSite list and CategoryVideo groups.
 */
package com.syrilin.websitenav.model;

import java.util.List;

public class VideoSites {
    public String tag;
    public List<NavSite> sites;
    public List<CategoryVideo> group;

}
