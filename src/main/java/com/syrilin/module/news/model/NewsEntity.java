/*
 * Plain holder for a news list result: integer next and stat values plus an ArrayList of NewsData
 * items. setData stores the given list reference as is, and data stays null until it is set.
 */
package com.syrilin.module.news.model;

import java.util.ArrayList;

public class NewsEntity{

	private int next;
	private int stat;
	private ArrayList<NewsData> data;
	

	public ArrayList<NewsData> getData() {
		return data;
	}
	public int getNext() {
		return next;
	}
	public int getStat() {
		return stat;
	}

	public void setData(ArrayList<NewsData> data) {
		this.data = data;
	}
	public void setNext(int next) {
		this.next = next;
	}
	public void setStat(int stat) {
		this.stat = stat;
	}
}
