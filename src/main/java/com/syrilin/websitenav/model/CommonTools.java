/*
 * Holds tag and more strings plus tools, a nested list of NavSite lists.
 */
package com.syrilin.websitenav.model;

import java.util.List;

public class CommonTools {

    public String tag;
    public String more;
    public List<List<NavSite>> tools;

}
