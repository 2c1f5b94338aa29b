/*
 * Plain settings holder with public fields and no behaviour. Everything except showFlowHint keeps
 * its Java default of false or null, so an untouched config allows statistics with debug, logging
 * and custom version off and no blacklist.
 */
package com.veltetor.base.statistics;

import java.util.Set;

/**
 * Settings for the statistics client, built by AppHelper.buildStatisticsConfig and handed to
 * {@link TJUtils#initStatistics}.
 */
public class StatConfig {

    /**
     * Whether statistics may be sent (CommonTJUtils.isShowFlowHint). Without a config statistics
     * are allowed, so this defaults to true.
     */
    public boolean showFlowHint = true;

    /**
     * Debug mode of the statistics SDK; in debug mode the SDK is not initialised.
     */
    public boolean debug;

    /**
     * Whether the statistics SDK may write its log.
     */
    public boolean logEnabled;

    /**
     * When true, {@link #versionCode} and {@link #versionName} are reported instead of the
     * package's own version; versionCode must then be a decimal number.
     */
    public boolean useCustomVersion;

    /**
     * Only meaningful when useCustomVersion is true.
     */
    public String versionCode;

    public String versionName;

    /**
     * Activities left out of launch and duration statistics.
     */
    public Set<Class<?>> activityBlackList;
}
