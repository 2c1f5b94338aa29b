/*
 * Writes ad events to the SDK log only. reportOperate records a show or click with the item's key
 * and, when the item carries a StatisticsLog, its page type, position and index. reportExpired
 * records an ad dropped unused from a position's cache.
 */
package com.gx.dfttsdk.sdk.news.business.statics.help;

import com.gx.dfttsdk.news.core_framework.log.Logger;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;

/**
 * Ad statistics: shows, clicks and stale ads dropped from the cache, written to the SDK log.
 */
public final class AdsStatisticsHelp {

    public enum AdsOperateEnum {
        SHOW,//展示
        CLICK,//点击
    }

    private AdsStatisticsHelp() {
    }

    public static void reportOperate(News news, AdsOperateEnum operate) {
        if (news == null || operate == null) {
            return;
        }
        StatisticsLog sl = news.getStatisticsLog();
        // Without a StatisticsLog the line ends after the key instead of failing.
        Logger.info("ads " + operate + " key>>" + news.getKey()
                + (sl == null ? "" : " pageType>>" + sl.getPageType() + " position>>" + sl.getPosition() + " index>>" + sl.getIndex()));
    }

    /**
     * An ad left the cache at positionCode unused; remaining is how many stay cached there.
     */
    public static void reportExpired(News news, String positionCode, String remaining) {
        if (news == null) {
            return;
        }
        Logger.info("ads expired key>>" + news.getKey() + " position>>" + positionCode + " remaining>>" + remaining);
    }
}
