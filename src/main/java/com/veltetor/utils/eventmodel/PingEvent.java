/*
 * Empty event class; posting it signals without any payload.
 */
package com.veltetor.utils.eventmodel;

public class PingEvent {
}
