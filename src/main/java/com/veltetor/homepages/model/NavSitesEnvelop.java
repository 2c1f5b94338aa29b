/*
 * Holds one parsed site list; the last field is not part of the server answer and is filled in
 * afterwards.
 */
package com.veltetor.homepages.model;

import com.veltetor.base.model.INoProGuard;

import java.util.List;

/**
 * The navigation-site list with its version and the number of grid rows the server asks for.
 */
public class NavSitesEnvelop implements INoProGuard {
    /** Changes whenever the server's list changes; a null version never replaces stored sites. */
    public String versionCode;
    /**
     * Row count as the server sends it; nothing here checks it against the size of data.
     */
    public int rowsCount;
    public List<NavSite> data;
    /** Set by the loader: true when the grid should be rebuilt from this list. */
    public boolean shouldRefresh;
}
