package com.syrilin.suggestfeedback.model;

import java.util.ArrayList;

/**
 * Wrapper for one page of feedback entries. list is public and stays null until set, so callers
 * check it before iterating.
 */
public class FeedbackInfo {

	int ret;
	String msg;//错误信息
	public ArrayList<FeedbackDetail> list;
	/**
	 * Stays 0 when never set.
	 */
	int nextindex;
	/**
	 * @return the ret
	 */
	public int getRet() {
		return ret;
	}
	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}
	/**
	 * @return the list
	 */
	public ArrayList<FeedbackDetail> getList() {
		return list;
	}
	/**
	 * @return the nextindex
	 */
	public int getNextindex() {
		return nextindex;
	}
	/**
	 * @param ret the ret to set
	 */
	public void setRet(int ret) {
		this.ret = ret;
	}
	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * @param list the list to set
	 */
	public void setList(ArrayList<FeedbackDetail> list) {
		this.list = list;
	}
	/**
	 * @param nextindex the nextindex to set
	 */
	public void setNextindex(int nextindex) {
		this.nextindex = nextindex;
	}
	
	
}
