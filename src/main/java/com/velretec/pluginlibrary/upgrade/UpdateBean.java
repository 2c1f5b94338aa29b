/*
 * Holds the update server's channel, download address and version as public fields.
 */
package com.velretec.pluginlibrary.upgrade;

/**
 * Answer of the plug-in update server.
 */
public class UpdateBean {
	public String channel;
	public String downurl;
	public String version;
}
