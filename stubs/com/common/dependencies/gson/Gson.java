/*
 * Stand-in for com.common.dependencies.gson.Gson, a repackaged copy of Google's Gson bundled with
 * an outside SDK (not on Maven Central). Delegates to the real com.google.gson.Gson.
 */
package com.common.dependencies.gson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
