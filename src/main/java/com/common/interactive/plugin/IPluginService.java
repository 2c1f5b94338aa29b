package com.common.interactive.plugin;

/**
 * Services the host offers to plugins, looked up by name (for example "glide_service" or
 * "http_service").
 */
public interface IPluginService {

    /**
     * @param name the service name
     * @return the service object, or null when there is no service of that name
     */
    Object getServicesDelegatorByName(String name);
}
