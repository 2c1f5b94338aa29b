/*
 * Holds a tag and three separate NavNews lists, cname1 through cname3, without logic.
 */
package com.syrilin.websitenav.model;

import java.util.List;

public class HotNews {

    public String tag;
    public List<NavNews> cname1;
    public List<NavNews> cname2;
    public List<NavNews> cname3;
}
