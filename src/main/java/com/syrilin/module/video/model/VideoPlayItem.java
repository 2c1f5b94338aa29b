/*
 * Serializable video with a title, a web URL and its playback info entries.
 */
package com.syrilin.module.video.model;

import java.io.Serializable;

public class VideoPlayItem implements Serializable
{
    public String title;
    public String weburl;
    public VideoPlayInfos data;
}
