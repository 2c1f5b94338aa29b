/*
 * Serializable container pairing a list of Game entries and a list of Banner entries with two
 * public int fields.
 */
package com.syrilin.bean;

import java.io.Serializable;
import java.util.List;

public class GameCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<Game> game;
	public List<Banner> banner;
	public int remain_count;
	public int stat;
}
