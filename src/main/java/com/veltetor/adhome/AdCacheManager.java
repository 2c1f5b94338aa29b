/*
 * Keeps one process-wide store, used under its own lock, for fetched ads and for the ad positions
 * of the last feed answer. cacheAds and cacheAd fill per-slot FIFO queues; pollAd hands out the
 * oldest ad still valid and throws away expired ones on the way. setAdState records the feed
 * result, getAds gives the positions only while that result was 1, and clear resets everything to
 * the starting state.
 */
package com.veltetor.adhome;

import com.veltetor.adhome.model.wrapper.NewsAdWrapper;
import com.veltetor.homepages.dftoutiao.model.DfToutiaoNewsItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the ads the lists can show: per ad slot id a queue of fetched ads, and the ad positions
 * of the last feed answer.
 * <p>
 * adState tells what the last feed answer said about ads: 1 it named ad positions, 0 it had none,
 * -1 the request failed, -2 reset (list shown from the local cache). It starts at 0.
 */
public class AdCacheManager {

    /**
     * Written only inside synchronized methods, and volatile so callers can read it without the
     * lock.
     */
    public static volatile int adState = 0;

    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Map<String, LinkedList<AdData>> ads = new HashMap<>();
    private NewsAdWrapper adWrapper;

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setAdState(int state, NewsAdWrapper wrapper) {
        // State and wrapper are set together under the lock, so getAds never pairs a new state
        // with an old wrapper.
        adState = state;
        adWrapper = wrapper;
    }

    /**
     * The ad positions for a list, or null while the last feed answer named none.
     *
     * @param channelId the list asking (the video list asks with its channel id)
     */
    public synchronized NewsAdWrapper getAds(String channelId) {
        // A state other than 1, or a missing or empty wrapper, all give null, so callers insert no
        // ad rows.
        if (adState != 1 || adWrapper == null || adWrapper.isEmpty()) {
            return null;
        }
        return adWrapper;
    }

    /** Queues the ad entries of a feed answer for the slot: first the source-2, then the source-4 ones. */
    public synchronized void cacheAds(String slotId, List<DfToutiaoNewsItem> fdAdList, List<DfToutiaoNewsItem> lizAdList) {
        LinkedList<AdData> queue = queue(slotId);
        if (fdAdList != null) {
            for (DfToutiaoNewsItem item : fdAdList) {
                // The source names "dftt_fd" and "dftt_liz" become each ad's getAdRes value and so
                // show up in the statistics events.
                queue.add(new FeedAdData(item, "dftt_fd"));
            }
        }
        if (lizAdList != null) {
            for (DfToutiaoNewsItem item : lizAdList) {
                queue.add(new FeedAdData(item, "dftt_liz"));
            }
        }
    }

    public synchronized void cacheAd(String slotId, AdData ad) {
        if (ad != null) {
            queue(slotId).add(ad);
        }
    }

    /** Takes the next ad of the slot that has not timed out; null when there is none (no fill). */
    public synchronized AdData pollAd(String slotId) {
        LinkedList<AdData> queue = ads.get(slotId);
        // Expired ads are removed as the loop passes them; for a queue of an expired ad then a
        // fresh one, the first is dropped and the second is returned. A slot with no queue or only
        // expired ads gives null.
        while (queue != null && !queue.isEmpty()) {
            AdData ad = queue.poll();
            if (ad != null && !ad.isAdTimeout()) {
                return ad;
            }
        }
        return null;
    }

    public synchronized void clear() {
        ads.clear();
        adWrapper = null;
        adState = 0;
    }

    /**
     * Creates the queue on first use; an emptied queue stays in the map until clear.
     */
    private LinkedList<AdData> queue(String slotId) {
        LinkedList<AdData> queue = ads.get(slotId);
        if (queue == null) {
            queue = new LinkedList<>();
            ads.put(slotId, queue);
        }
        return queue;
    }
}
