/*
 * Two-way JSON mapping; fromJson takes a Type so generic targets such as lists can be built.
 */
package com.gx.dfttsdk.components.gson.listener;

import java.lang.reflect.Type;

/**
 * JSON parser a host may register in place of the SDK's own.
 */
public interface IJsonParse {
    <T> T fromJson(String json, Type type);

    String toJson(Object obj);
}
