/*
 * Carries one boolean flag, which is set through the constructor.
 */
package com.veltetor.utils.eventmodel;

public class SwitchEvent {

    public boolean flag;

    public SwitchEvent(boolean flag) {
        this.flag = flag;
    }
}
