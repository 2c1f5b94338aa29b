/*
 * Empty event; it carries nothing beyond its class.
 */
package com.veltetor.utils.eventmodel;

public class TriggerEvent {
}
