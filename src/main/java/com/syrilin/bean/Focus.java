/*
 * Plain serializable holder of five public string fields, collected as the focus list of Info.
 */
package com.syrilin.bean;

import java.io.Serializable;

public class Focus implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String introduce;
	public String id;
	public String pic;
	public String media;
}
