/*
 * Carries one boolean, which is set through the constructor.
 */
package com.veltetor.utils.eventmodel;

public class BoolEvent {

    public boolean enabled;

    public BoolEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
