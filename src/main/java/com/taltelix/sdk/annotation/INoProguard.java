package com.taltelix.sdk.annotation;

/**
 * Marks classes the shrinker must keep with their names, because plugins reach them by name.
 */
public interface INoProguard {
}
