/*
 * Gets the clicked channel as two strings: the display name, then the type code.
 */
package com.gx.dfttsdk.sdk.news.listener.list;

/**
 * Told when a channel shown inside the list is clicked: its name and type code.
 */
public interface OnChannelItemClickListener {
    void onChannelItemClick(String name, String type);
}
