/*
 * Groups the script modules, the main script description and a script version string.
 */
package com.syrilin.module.video.model;

import java.util.List;

public class VideoJSData {
	public List<VideoJSMoudle> moudleList;
	public VideoJSMain main;
	public String jsVersion;
	
}
