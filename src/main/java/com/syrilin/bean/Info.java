/*
 * Serializable container holding a list of Focus entries and a list of Recommend groups; VideoAll
 * carries it.
 */
package com.syrilin.bean;

import java.io.Serializable;
import java.util.List;

public class Info implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<Focus> focus;
	public List<Recommend> recommend;

}
