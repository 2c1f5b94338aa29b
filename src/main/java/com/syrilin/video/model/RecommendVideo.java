/*
 * Holds one recommended video's fields as plain public strings, grouped into lists by VideoGroup.
 */
package com.syrilin.video.model;

public class RecommendVideo {
    public String id;
    public String title;
    public String url;
    public String pic;
    public String tag_name;
    public String score;
    public String media;
    public String latest;
    public String description;
    public String player_url;
}
