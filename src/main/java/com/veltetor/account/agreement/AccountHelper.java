/*
 * Holds only static helpers. onOpenAgreement records one "open_agreement" event through
 * StatsReporter and opens nothing itself.
 */
package com.veltetor.account.agreement;

import android.content.Context;

import com.veltetor.stats.StatsReporter;

/**
 * Account agreement actions shared by the login and registration screens.
 */
public class AccountHelper {

    private AccountHelper() {
    }

    /** Called when the user opens the service agreement or privacy statement from a link. */
    public static void onOpenAgreement(Context context) {
        StatsReporter.report(new String[]{"open_agreement"});
    }
}
