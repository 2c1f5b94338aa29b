/*
 * Describes the main script by name, url, version, moudlePath, page scope and a blackList array.
 */
package com.syrilin.module.video.model;

public class VideoJSMain {
	public String name;
	public String url;
	public String version;
	public String moudlePath;
	//主JS 应用页面范围
	public String[] jsScope;
	public String[] blackList;
}
