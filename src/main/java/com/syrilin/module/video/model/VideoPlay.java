/*
 * Playback description of a video: its playable files plus site, title, image and quality fields.
 */
package com.syrilin.module.video.model;

import java.util.List;

public class VideoPlay
{
    public List<VideoPlayFile> files;

    public String site;
    public String title;
    public String img;
    public String quality;
    public String playurl;
    public int hd;
}
