/*
 * Serializable result that combines a status, a list of SoftList groups, paging info and a TopInfo
 * holding GameBanner entries.
 */
package com.syrilin.module.game.model;

import java.io.Serializable;
import java.util.List;

/**
 * 显示主界面推荐类
 */
public class GameCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	public GameResponse response;
	public List<SoftList> list;
	public SoftPager pageinfo;
	public TopInfo topic;//banner
}
