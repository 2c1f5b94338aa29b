/*
 * Serializable group of SoftCategory entries with integer fixed, weight and sort values, listed
 * inside GameCategory.
 */
package com.syrilin.module.game.model;

import java.io.Serializable;
import java.util.List;

public class SoftList implements Serializable {
	private static final long serialVersionUID = 1L;
	public int fixed;//标签类型
	public int weight;//权重
	public int sort;//排序
	public List<SoftCategory> softList;
}
