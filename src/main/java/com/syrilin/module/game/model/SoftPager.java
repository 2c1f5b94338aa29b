/*
 * Serializable paging data of three integers, held by GameCategory as pageinfo.
 */
package com.syrilin.module.game.model;

import java.io.Serializable;

public class SoftPager implements Serializable {
	private static final long serialVersionUID = 1L;
	public int count;//总页数
	public int page;//页码
	public int pagecount;//每页个数
}
