/*
 * Plain serializable holder of four public string fields, listed in GameCategory.
 */
package com.syrilin.bean;

import java.io.Serializable;

public class Game implements Serializable {
	private static final long serialVersionUID = 1L;
	public String t;
	public String img;
	public String s;
	public String u;
}
