/*
 * Holds a tag and CategorySites groups, each nesting lists of NavSite entries.
 */
package com.syrilin.websitenav.model;

import java.util.List;

public class CollectionSites {
    public String tag;
    public List<CategorySites> group;
}
