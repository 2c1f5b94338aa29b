/*
 * Re-exposes three R.id values as constants; the private constructor keeps the class from being
 * instantiated.
 */
package com.norrario.player;

/**
 * View ids inside the player's dialog layouts.
 */
public final class ViewIds {

    public static final int title = R.id.title;

    public static final int first_button = R.id.first_button;

    public static final int second_button = R.id.second_button;

    private ViewIds() {
    }
}
