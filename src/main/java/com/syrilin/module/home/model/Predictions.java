/*
 * Data holder with a tag and one NavSite list, sites1.
 */
package com.syrilin.module.home.model;

import java.util.List;

/**
 * 导航预告明星八卦
 *
 */
public class Predictions {
    public String tag;
    public List<NavSite> sites1;
}
