/*
 * Serializable entry with a URL, size, type and lenght, all kept as strings.
 */
package com.syrilin.module.video.model;

import java.io.Serializable;

public class VideoPlayInfo implements Serializable
{
    public String url;
    public String size;
    public String type;
    public String lenght;
}
