/*
 * Top-level container pairing focus banners with grouped video recommendations.
 */
package com.syrilin.module.video.model;

import java.util.List;

public class VideoBean {
	public List<VideoBanner> focus;
	/**
	 * key = py
	 */
	public List<VideoGroup> recommend;
}
