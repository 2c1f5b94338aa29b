/*
 * Holds a CharSequence in a package-access field, so only classes in this package can read it.
 */
package com.veltetor.utils.eventmodel;

public class TextEvent {

    CharSequence text;

    public TextEvent(CharSequence text) {
        this.text = text;
    }
}
