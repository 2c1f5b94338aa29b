/*
 * Hands out two bridges, one for planet calls and one for tasks.
 */
package com.taltelix.common.bridge;

/**
 * Entry of a loaded plugin: gives out its bridges.
 */
public interface IPluginBridge {

    IPlanetBridge getPlanetBridge();

    ITaskHelper getTaskHelperBridge();
}
