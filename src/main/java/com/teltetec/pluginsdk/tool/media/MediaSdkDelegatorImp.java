package com.teltetec.pluginsdk.tool.media;

import com.teltetec.pluginsdk.annotation.KeepClass;

/**
 * Plugin service "media_sdk_service" (媒体SDK). PluginServiceImpl creates it once and
 * hands it to plugins, which reach it by name; the host calls none of its members.
 */
@KeepClass
public class MediaSdkDelegatorImp {
}
