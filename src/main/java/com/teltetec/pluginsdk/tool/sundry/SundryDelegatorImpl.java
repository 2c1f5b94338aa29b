package com.teltetec.pluginsdk.tool.sundry;

import com.teltetec.pluginsdk.annotation.KeepClass;

/**
 * Plugin service "sundry_service" (杂项). PluginServiceImpl creates it once and
 * hands it to plugins, which reach it by name; the host calls none of its members.
 */
@KeepClass
public class SundryDelegatorImpl {
}
