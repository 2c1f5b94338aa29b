package com.teltetec.pluginsdk.tool.permission;

import com.teltetec.pluginsdk.annotation.KeepClass;

/**
 * Plugin service "permission_sdk_service" (运行时权限). PluginServiceImpl creates it once and
 * hands it to plugins, which reach it by name; the host calls none of its members.
 */
@KeepClass
public class PermissionDelegatorImp {
}
