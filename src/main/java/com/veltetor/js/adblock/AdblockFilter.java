/*
 * One lazily created engine serves the whole process. All rule loading, matching and the
 * blocked-resource map go through getInstance.
 */
package com.veltetor.js.adblock;

import com.syrilin.js.AdBlockApi;

/**
 * The ad-block rule engine (request rules, element-hiding rules, white list) shared by all
 * pages: the engine of {@link AdBlockApi}, one instance.
 */
public class AdblockFilter extends AdBlockApi {

    private static volatile AdblockFilter instance;

    public static AdblockFilter getInstance() {
        // Double-checked locking. The volatile field makes a finished instance visible to other
        // threads, and the second check under the lock stops two racing threads from each creating
        // one.
        if (instance == null) {
            synchronized (AdblockFilter.class) {
                if (instance == null) {
                    instance = new AdblockFilter();
                }
            }
        }
        return instance;
    }

    protected AdblockFilter() {
    }
}
