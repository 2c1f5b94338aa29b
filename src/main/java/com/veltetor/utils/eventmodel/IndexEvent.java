/*
 * Carries one int position, which is set through the constructor.
 */
package com.veltetor.utils.eventmodel;

public class IndexEvent {

    public int position;

    public IndexEvent(int position) {
        this.position = position;
    }
}
