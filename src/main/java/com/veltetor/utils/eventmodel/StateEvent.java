/*
 * Carries an int state. TYPE_FIRST is 1 and TYPE_SECOND is 2, and the constructor does not check
 * the value.
 */
package com.veltetor.utils.eventmodel;

public class StateEvent {

    public int state;
    public static final int TYPE_FIRST = 0x0001;
    public static final int TYPE_SECOND = 0x0002;
    public StateEvent(int state) {
        this.state = state;
    }
}
