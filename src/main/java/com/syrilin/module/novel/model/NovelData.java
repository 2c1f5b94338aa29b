/*
 * One novel entry; NovelBean.changData sets umengTag from the section it lands in.
 */
package com.syrilin.module.novel.model;

public class NovelData {

	public String author;
	public String category;
	public int over;
	public String image;
	public String link;
	public String mobile_link;
	public String title;
	public String comment;
	public String umengTag;
}
