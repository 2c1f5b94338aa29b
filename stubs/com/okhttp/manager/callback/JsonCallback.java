/*
 * Stand-in for the outside library class com.okhttp.manager.callback.JsonCallback (not on Maven
 * Central): the JSON callback of com.okhttp.manager, same as its HttpCallback.
 */
package com.okhttp.manager.callback;

public abstract class JsonCallback<T> extends HttpCallback<T> {
}
