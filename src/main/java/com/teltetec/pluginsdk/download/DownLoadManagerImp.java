package com.teltetec.pluginsdk.download;

import com.teltetec.pluginsdk.annotation.KeepClass;

/**
 * Plugin service "download_service" (下载). PluginServiceImpl creates it once and
 * hands it to plugins, which reach it by name; the host calls none of its members.
 */
@KeepClass
public class DownLoadManagerImp {
}
