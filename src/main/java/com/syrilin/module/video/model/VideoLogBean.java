/*
 * Log record for one video play attempt: a status code plus short string fields, with dec holding
 * a description.
 */
package com.syrilin.module.video.model;

public class VideoLogBean{
	/**
	 * status takes one of these four codes: success, a script error, a null video URL, or a
	 * playback error.
	 */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_JS_ERROR = 1;
	public static final int STATUS_VIDEO_URL_NULL_ERROR = 2;
	public static final int STATUS_VIDEO_PLAY_ERROR = 3;
	
	public int status;
	public String r;
	//js version
	public String jv;
	public String channel;
	public String av;
	public String dm;
	public String dv;
	//描述
	public String dec;
}
