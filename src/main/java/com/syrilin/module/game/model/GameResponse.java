/*
 * Serializable status pair of a numeric code and a message, held by GameCategory.
 */
package com.syrilin.module.game.model;

import java.io.Serializable;

/**
 * <p>Description:共通返回体</p>
 */
public class GameResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int code;  // 错误代码
	public String message; //错误信息
	
}
