/*
 * Single navigation entry made of public string fields; the two-argument constructor fills only t
 * and u and leaves every other field null.
 */
package com.syrilin.module.home.model;

public class NavSite {
    public String t;
    public String icon;
    public String s;
    public String desc;
    public String img;
    public String author;
    public String id;
    public String n;

    public String u;

    public NavSite() {
        super();
    }

    public NavSite(String t, String u) {
        super();
        this.t = t;
        this.u = u;
    }
}
