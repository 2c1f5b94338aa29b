/*
 * Mutable record of one video's playback history, carrying exactly the fields VideoDao writes to
 * and reads back from video_history.
 */
package com.syrilin.module.video.model;

public class VideoHistoryItem {
	private String name;
	/**
	 * playtime and duration are plain ints stored in INTEGER columns.
	 */
	private int playtime;
	private int duration;
	/** video page URL */
	private String pageUrl;
	/**
	 * Stored in video_type and part of the table's unique key, though loadHistory does not filter
	 * on it.
	 */
	private int type;
	private int index;

	/**
	 * Leaves strings null and ints zero; loadHistory needs at least pageUrl and name set before it
	 * can match a row.
	 */
	public VideoHistoryItem() {
	}

	public VideoHistoryItem(String name, int playtime, int duration,
			String pageUrl, int type, int index) {
		super();
		this.name = name;
		this.playtime = playtime;
		this.duration = duration;
		this.pageUrl = pageUrl;
		this.type = type;
		this.index = index;
	}

	public int getDuration() {
		return duration;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public int getPlaytime() {
		return playtime;
	}

	public int getType() {
		return type;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public void setType(int type) {
		this.type = type;
	}

}
