/*
 * Wraps HotWordsDbManager for hot words kept per mark type and replaces the whole table when new
 * server data arrives. getFirstHotWord asks for one undisplayed row, while insertHotWord and
 * updateHotWord mark rows as displayed and searched. refreshHotWords first runs the once-a-day
 * reset, keeps the searched titles, clears every row, and then reinserts the search and
 * notification lists whose status is 1, passing those titles into the conversion.
 */
package com.veltetor.homepages.hotwordnotify;

import android.support.annotation.IntDef;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.hotwords.db.HotWordsDbManager;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.homepages.hotwords.model.HotWordModel;
import com.veltetor.homepages.hotwords.model.HotWordsDataModel;
import com.veltetor.utils.eventmodel.DateUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 热词数据仓库
 */
public class HotWordsRepository {

    /**
     * Source-retention IntDef for lint checks; it lists only TYPE_SEARCH and TYPE_NOTIFICATION.
     */
    @IntDef({TYPE_SEARCH, TYPE_NOTIFICATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HotWordsMarker {
    }

    public static final int TYPE_SEARCH = 0;//搜索框
    public static final int TYPE_HOMEPAGE = 1;//首页
    public static final int TYPE_NOTIFICATION = 1;//通知栏
    private static final String LAST_SWITCH_TIMESTAMP_KEY = "last_switch_timestamp";


    /**
     * Returns null when the query gives nothing; the notifier then shows its default title.
     */
    public static HotWordsEntity getFirstHotWord(@HotWordsMarker int markType) {
        // 取第一条热词
        List<HotWordsEntity> list = queryHotWords(markType, 1);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 更新热词状态
     * @param entity
     */
    public static void updateHotWord(HotWordsEntity entity) {
        HotWordsDbManager.getInstance().markSearched(entity);
    }

    public static List<HotWordsEntity> queryHotWords(@HotWordsMarker int markType, int limit) {
        return HotWordsDbManager.getInstance().loadUndisplayed(markType, limit);
    }

    public static HotWordsEntity getHotWordById(long id) {
        return HotWordsDbManager.getInstance().findById(id);
    }


    /**
     * Marks the entity displayed through markDisplayed rather than adding a row.
     */
    public static void insertHotWord(HotWordsEntity entity) {
        // 更新此热词的显示状态
        HotWordsDbManager.getInstance().markDisplayed(entity);
    }

    public static void saveHotWords(List<HotWordsEntity> entities) {
        HotWordsDbManager.getInstance().insertAll(entities);
    }

    static void refreshHotWords(HotWordsDataModel dataModel) {
        if (dataModel == null) {
            return;
        }
        resetHotWordsIfNewDay();
        // 清空前先取出已搜索过的热词标题
        Set<String> searchedKeys = HotWordsDbManager.getInstance().getSearchedTitles();
        HotWordsDbManager.getInstance().clearAll();

        HotWordModel modelSearch = dataModel.search;

        // Each list is reinserted only when its status is 1; otherwise it stays empty after the
        // clear.
        if (modelSearch != null && modelSearch.status ==1) {
            List<HotWordsEntity> entitiesSearch = modelSearch.convert(TYPE_SEARCH,searchedKeys);
            HotWordsDbManager.getInstance().insertAll(entitiesSearch);
        }
        HotWordModel modelNotification = dataModel.notificationBar;
        if (modelNotification != null && modelNotification.status ==1) {
            List<HotWordsEntity> entitiesNotification = modelNotification.convert(TYPE_NOTIFICATION,searchedKeys);
            HotWordsDbManager.getInstance().insertAll(entitiesNotification);
        }
    }

    /**
     * 新的一天,重置已读数据
     */
    private static void resetHotWordsIfNewDay() {
        long lastTimestamp = PreferenceUtils.getLong(CompatBrowser.getApplication(),
                LAST_SWITCH_TIMESTAMP_KEY,
                -1L);
        long currentTimeMillis = System.currentTimeMillis();
        // On the first call the current time is stored, but the comparison below still uses the -1
        // read before this write.
        if (lastTimestamp == -1L) {
            PreferenceUtils.putLong(CompatBrowser.getApplication(),
                    LAST_SWITCH_TIMESTAMP_KEY,
                    currentTimeMillis);
        }
        Date lastDate = new Date(lastTimestamp);
        Date currentDate = new Date(currentTimeMillis);
        boolean isSameDay = DateUtils.isSameDay(lastDate, currentDate);
        // On a different day the current time is stored and the searched flags are cleared, so
        // searched words can be offered again.
        if (!isSameDay) {
            PreferenceUtils.putLong(CompatBrowser.getApplication(), LAST_SWITCH_TIMESTAMP_KEY, System.currentTimeMillis());

            // 清除已读标志
            HotWordsDbManager.getInstance().resetSearched();
        }
    }
}
