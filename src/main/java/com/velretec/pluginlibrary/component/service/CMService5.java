package com.velretec.pluginlibrary.component.service;

/**
 * Base class of a plug-in service run by ServiceProxy5, so that it can run at the same time as
 * plug-in services hosted by the other proxies.
 */
public abstract class CMService5 extends CMService {
}
