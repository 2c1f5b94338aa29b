/*
 * Banner entry: NavOfBannerView shows t as text and passes u on click.
 */
package com.syrilin.module.home.model;

public class NavBanner {
    public String t;
    public String u;
}
