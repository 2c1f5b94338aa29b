/*
 * Serializable wrapper for the GameBanner list referenced by GameCategory.topic.
 */
package com.syrilin.module.game.model;

import java.io.Serializable;
import java.util.List;

public class TopInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<GameBanner> banner;
}
