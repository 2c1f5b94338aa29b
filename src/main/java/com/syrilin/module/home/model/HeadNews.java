/*
 * Data holder with more and tag strings around a NavNews list.
 */
package com.syrilin.module.home.model;

import com.syrilin.websitenav.model.NavNews;

import java.util.List;

public class HeadNews {
    public String more;
    public List<NavNews> news;
    public String tag;
}
