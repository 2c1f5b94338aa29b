package com.veltetor.bottomnav.model;

/**
 * Posted on the bus when the bottom bar's items were replaced: the bars rebuild their tabs.
 */
public class BottomBarEvent {
}
