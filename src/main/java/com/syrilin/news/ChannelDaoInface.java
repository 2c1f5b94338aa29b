/*
 * Declares channel cache operations: add a ChannelItem; update, delete, list or view rows chosen
 * by a where clause and its arguments; and clear the feed table.
 */
package com.syrilin.news;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	boolean addCache(ChannelItem channelItem);

	boolean updateCache(ContentValues values, String where, String[] whereValue);

	boolean deleteCache(String where, String[] whereValue);

	public List<Map<String, String>> listCache(String where, String[] whereValue);

	public Map<String, String> viewCache(String where, String[] whereValue);

	public void clearFeedTable();
}
