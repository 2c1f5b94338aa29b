package com.veltetor.database;

/**
 * The elements a person marked as ads from the long-press menu ("mark as ad"). Each mark is kept
 * as a manual rule (site, source address, CSS selector) in {@link AdBlockDataManager}, so the
 * element stays hidden on later visits; marking stops at {@link AdBlockDataManager#MAX_RULES}.
 */
public final class AdMarkTable {

    private AdMarkTable() {
    }

    /**
     * @return how many marks are stored now
     */
    public static int getCount() {
        return AdBlockDataManager.getInstance().getRuleCount();
    }

    /**
     * Stores a mark unless the same site, source and selector are stored already; the rule cache
     * is reloaded so the mark applies at once.
     */
    public static void addMark(String host, String src, String selector) {
        AdBlockDataManager manager = AdBlockDataManager.getInstance();
        ManualAdBlockRule rule = new ManualAdBlockRule();
        rule.setHost(host);
        rule.setSrc(src);
        rule.setTag(selector);
        if (manager.hasRule(rule)) {
            return;
        }
        manager.insertRule(rule);
        manager.reloadRules();
    }
}
