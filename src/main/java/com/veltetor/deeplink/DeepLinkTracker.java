/*
 * Keeps static state about the latest deep link, its deeplink_from value and an active flag, so
 * later statistics events can be attributed to it. DeepLinkHelper calls recordSource and
 * setActive(true) when a link arrives. trackSource and trackIfFromDeepLink report only while
 * active is true. Each constructed instance registers a VisibleObserver listener whose
 * onBecameInvisible clears active.
 */
package com.veltetor.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.utils.VisibleObserver;

import java.util.Arrays;
import java.util.List;

/**
 * 记录deep-link来源，并应用于后续埋点事件
 */
public class DeepLinkTracker {

    private String[] ignoreActivityNames = new String[0];
    private static String deepLinkFrom;
    private static boolean active;

    public DeepLinkTracker() {
        // Each new instance adds one more listener, while the fields they reset are static and
        // shared.
        init();
    }

    /**
     * {@link DeepLinkTracker#active}
     */
    public static void setActive(boolean isIn) {
        active = isIn;
    }

    public static void trackIfFromDeepLink(String key) {
        // Reports only while active and when the recorded source differs from the compared
        // literal; a null source counts as different.
        if (active && !TextUtils.equals(deepLinkFrom, "")) {
            TJUtils.trackEvent(new String[]{});
        }
    }

    public void init() {
        LogUtil.d("initBrowser", "init DeepLinkTjHelper");
        VisibleObserver.getInstance().addListener(new VisibleObserver.Listener() {
            @Override
            public List<String> getIgnoreActivityNames() {
                // With the array as initialised, the listener ignores no activities.
                return Arrays.asList(ignoreActivityNames);
            }

            @Override
            public void onBecameVisible() {
            }

            @Override
            public void onBecameInvisible() {
                // Going invisible ends attribution, but deepLinkFrom is kept until the next
                // recordSource overwrites it.
                active = false;
            }
        });
    }

    public static void recordSource(Uri data) {
        // data must not be null; handleDeepLink checks it before calling. A link without
        // deeplink_from stores null here.
        deepLinkFrom = data.getQueryParameter(DeepLinkHelper.DEEPLINK_FROM_PARAM);
    }

    /**
     * 统计后续事件
     */
    public static void trackSource(String key) {
        if (active) {
            if (TextUtils.equals(deepLinkFrom, "")) {
                TJUtils.trackEvent(new String[]{});
            } else {
                TJUtils.trackEvent(new String[]{});
            }
        }
    }

}
