/*
 * Checks a page address against the white list of the shared filter, through one eagerly created
 * instance.
 */
package com.veltetor.js.adblock;

/**
 * Page-level questions about the rules.
 */
public class AdBlockRules {

    private static final AdBlockRules INSTANCE = new AdBlockRules();

    public static AdBlockRules getInstance() {
        return INSTANCE;
    }

    private AdBlockRules() {
    }

    /** Pages on the white list are never filtered. */
    public boolean isExcluded(String pageUrl) {
        // A null page address counts as not excluded, so it is filtered like any other page.
        return pageUrl != null && AdblockFilter.getInstance().urlMatchWhiteRules(pageUrl);
    }
}
