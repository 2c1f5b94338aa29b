/*
 * Forwards plugin reports to Statistics.reportException, so a null exception is dropped and any
 * other goes to the error log.
 */
package com.teltetec.pluginsdk.tool.statistics;

import com.teltetec.pluginsdk.annotation.KeepClass;

/**
 * Statistics service ("statistics_service") handed to plugins, which reach it by name.
 */
@KeepClass
public class StatisticsDelegatorImp {

    /**
     * Records an exception a plugin caught and carried on from.
     */
    public void reportException(Throwable e) {
        Statistics.reportException(e);
    }
}
