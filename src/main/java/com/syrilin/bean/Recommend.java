/*
 * Serializable group with two string fields and a list of RecommendList entries; Info holds a list
 * of these groups.
 */
package com.syrilin.bean;

import java.io.Serializable;
import java.util.List;

public class Recommend implements Serializable{
	private static final long serialVersionUID = 1L;
	public String py;
	public String name;
	public List<RecommendList> list;
	
}
