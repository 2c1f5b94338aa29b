package com.veltetor.services;

/**
 * Marker for services that can be registered in and looked up from {@link ServiceRegistry}.
 */
public interface IServices {
}
