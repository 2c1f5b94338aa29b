/*
 * Gathers up to count cached ads for a business page. It draws from the main slot id first, then
 * the sub slot ids, and answers once on the main thread, either with the ads or with a timeout.
 * The answered flag, shared by the two posted runnables, makes sure the listener hears only one of
 * them. A fetch without ids reports onADNoId at once, and a null listener does nothing.
 */
package com.veltetor.adhome;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veltetor.adhome.ads.model.AdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches ads for a business page (such as the reward dialog): the main slot first, then the
 * sub slots, until count ads are found. The answer comes on the main thread.
 */
public class BusinessAdsFetcherHelper {

    public interface ADFetchListener {
        /** The ads found; an empty list when no source had one. */
        void onADFetchSuccess(List<AdItem> list);

        void onADFetchFail(Throwable throwable);

        /** No slot id was given. */
        void onADNoId();

        void onADTimeOut();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all fetches on this instance, and reset at the start of each new fetch.
     */
    private boolean answered;

    /**
     * @param timeoutMillis after this the listener gets onADTimeOut instead of a result
     * @param params        extra request parameters of the sources, may be null
     */
    public void fetch(Application application, final String mainAdId, final List<String> subAdIds,
                      long timeoutMillis, Map<String, String> params, final int count,
                      final ADFetchListener listener) {
        if (listener == null) {
            return;
        }
        final List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(mainAdId)) {
            ids.add(mainAdId);
        }
        if (subAdIds != null) {
            for (String id : subAdIds) {
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                }
            }
        }
        if (ids.isEmpty()) {
            listener.onADNoId();
            return;
        }
        // Reset before either runnable is posted, so a result from an earlier fetch cannot block
        // this one.
        answered = false;
        // With a timeout of zero or less, this message is queued ahead of the collection post and
        // wins.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!answered) {
                    answered = true;
                    listener.onADTimeOut();
                }
            }
        }, timeoutMillis);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answered) {
                    return;
                }
                answered = true;
                // This removes the pending timeout, along with every other message still queued on
                // this handler.
                handler.removeCallbacksAndMessages(null);
                try {
                    // An exception from collecting, or thrown inside the success callback itself,
                    // is passed to onADFetchFail.
                    listener.onADFetchSuccess(collect(ids, count));
                } catch (RuntimeException e) {
                    listener.onADFetchFail(e);
                }
            }
        });
    }

    private static List<AdItem> collect(List<String> ids, int count) {
        List<AdItem> items = new ArrayList<>();
        for (String id : ids) {
            AdData ad;
            // Each slot is drained before the next one is used; for example, with count 3, one ad
            // in the main slot and five in the first sub slot, the result takes 1 plus 2. A count
            // of 0 or less returns an empty list.
            while (items.size() < count && (ad = AdCacheManager.getInstance().pollAd(id)) != null) {
                items.add(new AdItem(ad, ad.getAdRes()));
            }
            if (items.size() >= count) {
                break;
            }
        }
        return items;
    }
}
