/*
 * Serializable banner record; GameBanner.changBanner fills only img and u, leaving t, introduce
 * and link null.
 */
package com.syrilin.module.game.model;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	public String u;//链接
	public String img;//图片
	public String t;//标题
	public String introduce;//描述
	public String link;
}
