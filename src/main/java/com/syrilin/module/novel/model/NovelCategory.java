/*
 * Section heading holder: display text plus a URL that may be empty.
 */
package com.syrilin.module.novel.model;

public class NovelCategory {
	public String mCategoryText;
	
	public String mCategoryUrl;
}
