/*
 * Serializable pair of a video title and its web URL.
 */
package com.syrilin.module.video.model;

import java.io.Serializable;

public class VideoItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String title;
    public String weburl;
}
