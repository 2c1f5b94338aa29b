/*
 * Decides whether the star union SDK's mobile ads may be set up, by reading the server's star
 * union master switch from StarSwitches on every call.
 */
package com.veltetor.ad;

import com.veltetor.starunion.adswitch.StarSwitches;

/**
 * Whether the app may set up the mobile ads that come with the planet (star union) SDK.
 * They follow the star union master switch sent by the server: with the switch missing or
 * closed, no ads are initialised.
 */
public class AdConfig {

    private AdConfig() {
    }

    public static boolean isMobileAdsEnabled() {
        return StarSwitches.isMasterSwitchOn();
    }
}
