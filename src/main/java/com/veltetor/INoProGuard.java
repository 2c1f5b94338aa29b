package com.veltetor;

/**
 * Marker for classes whose names and members must survive obfuscation, such as JSON models and
 * objects exposed to JavaScript.
 */
public interface INoProGuard {
}
