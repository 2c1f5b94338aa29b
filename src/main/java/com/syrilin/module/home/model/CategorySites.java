/*
 * Data holder pairing a cname with rows of NavSite lists.
 */
package com.syrilin.module.home.model;

import java.util.List;

public class CategorySites {
	public String cname;
	public List<List<NavSite>> site;
}
