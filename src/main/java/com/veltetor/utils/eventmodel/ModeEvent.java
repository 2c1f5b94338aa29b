/*
 * Carries an int level. LEVEL_LOW is 1 and LEVEL_HIGH is 2, but the constructor accepts any int.
 */
package com.veltetor.utils.eventmodel;

public class ModeEvent {

    public int level;

    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_HIGH = 2;

    public ModeEvent(int level) {
        this.level = level;
    }
}
