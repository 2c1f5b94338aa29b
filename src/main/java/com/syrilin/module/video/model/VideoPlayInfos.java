/*
 * Serializable wrapper holding an array of VideoPlayInfo entries in normal.
 */
package com.syrilin.module.video.model;

import java.io.Serializable;

public class VideoPlayInfos implements Serializable
{
    public VideoPlayInfo[] normal;
}
