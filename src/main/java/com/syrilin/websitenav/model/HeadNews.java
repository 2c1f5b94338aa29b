/*
 * Holds a tag, a more link and a list of NavNews items.
 */
package com.syrilin.websitenav.model;

import java.util.List;

public class HeadNews {

    public String tag;
    public String more; //更多链接地址
    public List<NavNews> news;
}
