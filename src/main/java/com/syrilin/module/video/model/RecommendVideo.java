/*
 * Holds one recommended video entry, every field a string, including a player URL and a page URL.
 */
package com.syrilin.module.video.model;

public class RecommendVideo {
	public String id;
	public String latest;
	public String media;
	public String pic;
	public String description;
	public String title;
	public String score;
	public String tag_name;
	
	//URL
	public String player_url;
	public String url;
}
