/*
 * Serializable top-level holder with two string fields and an Info that nests the focus and
 * recommend lists.
 */
package com.syrilin.bean;

import java.io.Serializable;

public class VideoAll implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String notice;
	public String status;
	public Info info;

}
