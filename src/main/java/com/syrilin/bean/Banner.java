/*
 * Plain serializable holder of four public string fields, listed alongside Game entries in
 * GameCategory.
 */
package com.syrilin.bean;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	public String t;
	public String introduce;
	public String u;
	public String img;
}
