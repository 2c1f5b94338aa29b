package com.teltetec.pluginsdk.common;

/**
 * Marker for classes that plug-ins use by name; the shrinker keeps them and their members.
 */
public interface INoProGuard {
}
