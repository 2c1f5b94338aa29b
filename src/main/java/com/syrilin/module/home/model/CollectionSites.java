/*
 * Data holder with a tag and a list of CategorySites groups.
 */
package com.syrilin.module.home.model;

import java.util.List;

public class CollectionSites {
    public String tag ;
    public List<CategorySites> group;
}
