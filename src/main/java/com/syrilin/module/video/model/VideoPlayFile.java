/*
 * One playable file entry: type, URL, text time and size, plus bytes and seconds.
 */
package com.syrilin.module.video.model;

public class VideoPlayFile
{
    public String ftype;
    public String furl;
    public String time;
    public String size;
    public long bytes;
    public int seconds;
}
