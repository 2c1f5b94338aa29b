package com.velretec.pluginlibrary.component.service;

/**
 * Base class of a plug-in service run by ServiceProxy3, so that it can run at the same time as
 * plug-in services hosted by the other proxies.
 */
public abstract class CMService3 extends CMService {
}
