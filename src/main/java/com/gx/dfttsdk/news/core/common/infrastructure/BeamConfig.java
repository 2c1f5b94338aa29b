/*
 * Static holder of the two delegate factories. BeamAppCompatActivity reads both at the start of
 * every onCreate, so a provider set later affects only activities created afterwards. Either
 * provider may stay null; the activity then has no delegate of that kind and skips every call to
 * it.
 */
package com.gx.dfttsdk.news.core.common.infrastructure;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.ActivityDelegateProvider;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegateProvider;

/**
 * Providers every BeamAppCompatActivity asks for its delegates when it is created.
 */
public final class BeamConfig {
    private static ExpansionDelegateProvider expansionDelegateProvider;
    private static ActivityDelegateProvider activityDelegateProvider;

    private BeamConfig() {
    }

    public static void setExpansionDelegateProvider(ExpansionDelegateProvider provider) {
        expansionDelegateProvider = provider;
    }

    public static ExpansionDelegateProvider getExpansionDelegateProvider() {
        return expansionDelegateProvider;
    }

    public static void setActivityDelegateProvider(ActivityDelegateProvider provider) {
        activityDelegateProvider = provider;
    }

    public static ActivityDelegateProvider getActivityDelegateProvider() {
        return activityDelegateProvider;
    }
}
