/*
 * Carries one boolean visible value, which is set through the constructor.
 */
package com.veltetor.utils.eventmodel;

public class ToggleEvent {

    public boolean visible;

    public ToggleEvent(boolean visible) {
        this.visible = visible;
    }
}
