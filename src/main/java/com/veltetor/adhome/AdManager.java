/*
 * Hands out ads to list rows from AdCacheManager, one ad slot at a time, and reports a no-fill
 * when the slot has none left.
 */
package com.veltetor.adhome;

/**
 * Hands ads to the list rows that have an ad slot.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The next ad for a row, or null when no source has one (the row is then hidden).
     *
     * @param slotId   the ad slot id
     * @param position the row's place among the ad rows
     * @param from     the asking list, for the statistics
     */
    public AdData getAdData(String slotId, int position, String from) {
        AdData ad = AdCacheManager.getInstance().pollAd(slotId);
        if (ad == null) {
            // The no-fill event is sent on every empty poll, so one row can report more than once.
            AdExposureReporter.reportNoFill(slotId, from);
        }
        return ad;
    }
}
