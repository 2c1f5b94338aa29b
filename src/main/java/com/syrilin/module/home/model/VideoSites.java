/*
 * Data holder with a tag, a NavSite list and CategoryVideo groups.
 */
package com.syrilin.module.home.model;

import java.util.List;

public class VideoSites {
    public String tag ;
    public List<NavSite> sites;
    public List<CategoryVideo> group;
}
