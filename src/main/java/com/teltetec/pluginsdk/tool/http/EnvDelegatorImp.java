package com.teltetec.pluginsdk.tool.http;

import com.teltetec.pluginsdk.annotation.KeepClass;

/**
 * Plugin service "env_service" (环境). PluginServiceImpl creates it once and
 * hands it to plugins, which reach it by name; the host calls none of its members.
 */
@KeepClass
public class EnvDelegatorImp {
}
