/*
 * Declares the host business calls a plugin may use: businessGetAd answers through a
 * FetchAdDataLoadListener instead of a return value, three setters pass account state, main ad id
 * and pass id, and getBusinessFragment returns a support Fragment for a channel.
 */
package com.common.interactive.tool.mod;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Business (ads and news feed) service the host offers to plugins.
 */
public interface IBusinessDelegator {

    /**
     * Requests ads for a channel page.
     *
     * @param channel  the channel
     * @param page     the page number
     * @param listener gets the ads or the failure
     * @param subAdId  the sub ad id
     */
    void businessGetAd(String channel, int page, FetchAdDataLoadListener listener, String subAdId);

    void businessSetAccountState(Context context, int state);

    void businessSetAdSetting(String mainAdId);

    void businessSetPassId(String passId);

    Fragment getBusinessFragment(String channel, String title, int type);
}
