/*
 * Holds two public strings, t and u, with no logic or checks.
 */
package com.syrilin.websitenav.model;

public class Advertisement {
    public String t;
    public String u;
}
