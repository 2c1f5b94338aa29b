package com.teltetec.pluginsdk.tool.sensors;

import com.teltetec.pluginsdk.annotation.KeepClass;

/**
 * Plugin service "sensors_service" (传感器). PluginServiceImpl creates it once and
 * hands it to plugins, which reach it by name; the host calls none of its members.
 */
@KeepClass
public class SensorsDelegatorImpl {
}
