/*
 * Results come back either typed through onSuccess or as an error code and message.
 */
package com.taltelix.common;

/**
 * Result of a call into the planet plugin.
 *
 * @param <T> the type of the result
 */
public interface PlanetCallBack<T> {

    void onSuccess(T result);

    void onError(int code, String msg);
}
