/*
 * Carries one int count, which is set through the constructor.
 */
package com.veltetor.utils.eventmodel;

public class CountEvent {

    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
