/*
 * Data holder pairing a cname with one flat NavSite list.
 */
package com.syrilin.module.home.model;

import java.util.List;

public class CategoryVideo {
    public String cname;
    public List<NavSite> sites;
}
