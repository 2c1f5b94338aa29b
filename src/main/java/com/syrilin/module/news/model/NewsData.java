/*
 * Serializable value holder for one news item: a numeric id plus string fields for image, t,
 * timestamp, u and dec, exposed through plain getters and setters with no checks.
 */
package com.syrilin.module.news.model;

import java.io.Serializable;

public class NewsData implements Serializable {
	private long id;
	private String img;
	private String t;
	private String timestamp;
	private String u;
	private String dec;
	
	public NewsData() {
		super();
	}

	/**
	 * Argument order differs from field order: the title argument is stored in t and url in u, and
	 * img comes before dec, so callers must pass values in exactly this order.
	 */
	public NewsData(long id, String title, String url, String img, String dec,String timestamp) {
		super();
		this.id = id;
		this.t = title;
		this.u = url;
		this.img = img;
		this.dec = dec;
		this.timestamp = timestamp;
	}

	public String getDec() {
		return dec;
	}

	public long getId() {
		return id;
	}
	
	public String getImg() {
		return img;
	}

	public String getT() {
		return t;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getU() {
		return u;
	}

	public void setDec(String dec) {
		this.dec = dec;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setT(String t) {
		this.t = t;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setU(String u) {
		this.u = u;
	}
}
