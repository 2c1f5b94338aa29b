/*
 * Plain data holder with two public string fields, t and u.
 */
package com.syrilin.module.home.model;

public class Advertisement {
    public String t;
    public String u;
}
