/*
 * Holds two R.layout ids as constants; the private constructor stops instantiation.
 */
package com.norrario.player;

/**
 * Layout ids of the player's dialogs.
 */
public final class LayoutIds {

    public static final int player_alert_dialog = R.layout.player_alert_dialog;

    public static final int player_prompt_dialog = R.layout.player_prompt_dialog;

    private LayoutIds() {
    }
}
