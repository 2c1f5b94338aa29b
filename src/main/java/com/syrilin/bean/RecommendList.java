/*
 * Plain serializable holder of ten public string fields describing one entry; Recommend groups
 * these into its list field.
 */
package com.syrilin.bean;

import java.io.Serializable;

public class RecommendList implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String description;
	public String latest;
	public String score;
	public String url;
	public String pic;
	public String id;
	public String player_url;
	public String media;
	public String tag_name;
	
}
