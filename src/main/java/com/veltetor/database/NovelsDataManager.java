/*
 * Singleton cache for the novel module, backed by novels.db through greenDAO, with tables for
 * bookshelf entries, search history, hot search words and home-page data. Bookshelf rows are
 * deleted in two steps: markBookshelfDeleted sets deleteFlag to 1, normal reads skip those rows,
 * getDeletedBookshelf and hasDeletedBookshelf find them, and deleteMarkedBookshelf removes them.
 * The merge, replace and sync methods reconcile an incoming bookshelf list with the stored rows
 * flagged as recommended before writing it back. The database is opened only in the constructor,
 * so every method checks its DAO for null, and database errors are printed rather than thrown.
 */
package com.veltetor.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.NovelsBookshelfEntityDao.Properties;
import com.veltetor.module.novel.model.db.NovelHomeDataEntity;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;
import com.veltetor.module.novel.model.db.NovelsSearchHistoryEntity;
import com.veltetor.module.novel.model.db.NovelsSearchHotWordEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 小说缓存数据库管理
 *
 */
public class NovelsDataManager {

    private static final String DATABASE_NAME = "novels.db";

    private static final int DB_VERSION = 1;

    private static volatile NovelsDataManager instance;

    private NovelsBookshelfEntityDao bookshelfDao;
    private NovelsSearchHistoryEntityDao searchHistoryDao;
    private NovelsSearchHotWordEntityDao searchHotWordDao;
    private NovelHomeDataEntityDao homeDataDao;

    /**
     * Catches Throwable, so any failure while opening leaves all four DAOs null for the life of
     * the singleton; nothing reopens the database later.
     */
    private NovelsDataManager() {

        try {
            NovelsDbOpenHelper helper
                    = new NovelsDbOpenHelper(CompatBrowser.getApplication(),
                    DATABASE_NAME,
                    DB_VERSION);
            SQLiteDatabase db = helper.getWritableDatabase();
            BrowserDaoMaster daoMaster = new BrowserDaoMaster(db);
            BrowserDaoSession daoSession = daoMaster.newSession();
            bookshelfDao = daoSession.getNovelsBookshelfEntityDao();
            searchHistoryDao = daoSession.getNovelsSearchHistoryEntityDao();
            searchHotWordDao = daoSession.getNovelsSearchHotWordEntityDao();
            homeDataDao = daoSession.getNovelHomeDataEntityDao();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static NovelsDataManager getInstance() {
        if (instance == null) {
            synchronized (NovelsDataManager.class) {
                if (instance == null)
                    instance = new NovelsDataManager();
            }
        }
        return instance;
    }

    /**
     * 缓存浏览
     */
    public boolean saveBookshelfEntity(NovelsBookshelfEntity entity) {
        if (entity == null || bookshelfDao == null) {
            return false;
        }
        try {
            bookshelfDao.save(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 合并推荐书架
     */
    public boolean mergeRecommendedBookshelf(List<NovelsBookshelfEntity> list) {
        if (list == null || bookshelfDao == null) {
            return false;
        }

        List<NovelsBookshelfEntity> recommendEntities = null;
        try {
            QueryBuilder queryBuilder = bookshelfDao.queryBuilder();
            WhereCondition whereConditionRecommend = Properties.RecommendFlag.eq(1);
            WhereCondition whereConditionDelete = Properties.DeleteFlag.notEq(1);
            queryBuilder.where(whereConditionRecommend, whereConditionDelete);
            recommendEntities = queryBuilder.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NovelsBookshelfEntity> mergeList = new ArrayList<>();
        // If the recommended query failed, mergeList stays empty, nothing is written and true is
        // still returned.
        if (recommendEntities != null) {
            for (NovelsBookshelfEntity updateEntity : list) {
                boolean isExist = false;
                for (NovelsBookshelfEntity entity : recommendEntities) {
                    if (updateEntity.id != null
                            && TextUtils.equals(updateEntity.id, entity.id)) {
                        if (updateEntity.order == 0) {
                            updateEntity.recommendFlag = 1;
                            mergeList.add(updateEntity);
                        } else {
                            mergeList.add(updateEntity);
                        }
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    mergeList.add(updateEntity);
                }
            }
        }
        try {
            bookshelfDao.insertOrReplaceInTx(mergeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 替换推荐书架
     */
    public boolean replaceBookshelfWithRecommend(List<NovelsBookshelfEntity> list) {
        if (list == null || bookshelfDao == null) {
            return false;
        }

        List<NovelsBookshelfEntity> recommendEntities = null;
        try {
            QueryBuilder queryBuilder = bookshelfDao.queryBuilder();
            WhereCondition whereConditionRecommend = Properties.RecommendFlag.eq(1);
            WhereCondition whereConditionDelete = Properties.DeleteFlag.notEq(1);
            queryBuilder.where(whereConditionRecommend, whereConditionDelete);
            recommendEntities = queryBuilder.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NovelsBookshelfEntity> mergeList = new ArrayList<>();
        if (recommendEntities != null) {
            for (NovelsBookshelfEntity updateEntity : list) {
                boolean isExist = false;
                for (NovelsBookshelfEntity entity : recommendEntities) {
                    if (updateEntity.id != null
                            && TextUtils.equals(updateEntity.id, entity.id)) {
                        if (updateEntity.order == 0) {
                            updateEntity.recommendFlag = 1;
                            mergeList.add(updateEntity);
                        } else {
                            mergeList.add(updateEntity);
                        }
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    mergeList.add(updateEntity);
                }
            }
        }
        try {
            bookshelfDao.deleteAll();
            bookshelfDao.insertOrReplaceInTx(mergeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 替换缓存书架列表
     */
    public boolean replaceBookshelf(List<NovelsBookshelfEntity> list) {
        if (list == null || bookshelfDao == null) {
            return false;
        }
        try {
            bookshelfDao.deleteAll();
            bookshelfDao.insertOrReplaceInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 缓存书架列表
     */
    public List<NovelsBookshelfEntity> getBookshelfEntities() {
        if (bookshelfDao == null) {
            return new ArrayList<NovelsBookshelfEntity>(1);
        }
        try {
            QueryBuilder queryBuilder = bookshelfDao.queryBuilder();
            queryBuilder.where(Properties.DeleteFlag.notEq(1));
            queryBuilder.orderDesc(Properties.User_updated, Properties.Id);
            return queryBuilder.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<NovelsBookshelfEntity>(1);
    }

    /**
     * 删除书架数据
     */
    public void deleteBookshelfEntities(List<NovelsBookshelfEntity> list) {
        // Performs real row deletes, unlike markBookshelfDeleted; a null or empty list does
        // nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        if (bookshelfDao != null) {
            try {
                bookshelfDao.deleteInTx(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步缓存书架列表
     */
    public boolean syncBookshelf(List<NovelsBookshelfEntity> list) {
        if (list == null || bookshelfDao == null) {
            return false;
        }
        // 直接操作数据库
        List<NovelsBookshelfEntity> allList = null;
        List<NovelsBookshelfEntity> recommendList = null;
        try {
            allList = bookshelfDao.queryBuilder()
                    .where(Properties.DeleteFlag.notEq(1)).list();
            recommendList = bookshelfDao.queryBuilder()
                    .where(Properties.RecommendFlag.eq(1))
                    .where(Properties.DeleteFlag.notEq(1)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<NovelsBookshelfEntity> mergeList = new ArrayList<>();
        for (NovelsBookshelfEntity entitySrc : list) {
            // 更新recommendFlag
            if (recommendList != null) {
                // A matching recommended row keeps its flag only if user_updated is unchanged. For
                // example, stored A at 100: incoming A at 100 gets flag 1, at 150 gets flag 0.
                // Incoming entries with no recommended match keep their own flag.
                for (NovelsBookshelfEntity entityBooklet : recommendList) {
                    if (entitySrc.id != null
                            && TextUtils.equals(entitySrc.id, entityBooklet.id)) {
                        if (entitySrc.user_updated == entityBooklet.user_updated) {
                            // 时间戳相同，是默认推荐书籍
                            entitySrc.recommendFlag = 1;
                        } else {
                            // 时间戳不同，不再标记为推荐书籍
                            entitySrc.recommendFlag = 0;
                        }
                        break;
                    }
                }
            }

            boolean isMerged = false;
            // 更新本地数据
            if (allList != null) {
                // When a stored row has the same id, that stored object is written, so its other
                // fields survive; only the fields below are copied over.
                for (NovelsBookshelfEntity entityLocal : allList) {
                    if (entitySrc.id != null
                            && TextUtils.equals(entitySrc.id, entityLocal.id)) {
                        entityLocal.id = entitySrc.id;
                        entityLocal.cover = entitySrc.cover;
                        entityLocal.title = entitySrc.title;
                        entityLocal.order = entitySrc.order;
                        entityLocal.recommendFlag = entitySrc.recommendFlag;
                        long updated = entitySrc.user_updated;
                        // A user_updated of 0 or less keeps the stored timestamp, so an incoming
                        // entry with no time does not reset the ordering used by
                        // getBookshelfEntities.
                        if (updated > 0) {
                            entityLocal.user_updated = entitySrc.user_updated;
                        }
                        mergeList.add(entityLocal);
                        isMerged = true;
                        break;
                    }
                }
            }
            if (!isMerged) {
                mergeList.add(entitySrc);
            }
        }
        try {
            bookshelfDao.deleteAll();
            bookshelfDao.insertOrReplaceInTx(mergeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 标记书架数据为已删除
     */
    public void markBookshelfDeleted(List<NovelsBookshelfEntity> list) {
        if (list == null || bookshelfDao == null) {
            return;
        }
        for (NovelsBookshelfEntity entity : list) {
            entity.deleteFlag = 1;
        }
        try {
            bookshelfDao.updateInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询搜索历史记录
     */
    public List<NovelsSearchHistoryEntity> getSearchHistory() {
        List<NovelsSearchHistoryEntity> searchHistoryEntities = null;
        if (searchHistoryDao != null) {
            try {
                searchHistoryEntities = searchHistoryDao.queryBuilder()
                        .orderDesc(NovelsSearchHistoryEntityDao.Properties.Date).list();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (searchHistoryEntities == null) {
            searchHistoryEntities = new ArrayList<>();
        }
        return searchHistoryEntities;
    }


    /**
     * 替换热搜词列表
     */
    public void saveSearchHotWords(List<String> list) {
        if (list == null || searchHotWordDao == null) {
            return;
        }
        List<NovelsSearchHotWordEntity> hots = new ArrayList<>();
        for (String string : list) {
            hots.add(new NovelsSearchHotWordEntity(string));
        }
        try {
            searchHotWordDao.deleteAll();
            searchHotWordDao.insertOrReplaceInTx(hots);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得缓存的热搜词列表
     */
    public List<String> getSearchHotWords() {
        if (searchHotWordDao == null) {
            return new ArrayList<>(1);
        }
        List<NovelsSearchHotWordEntity> list = null;
        try {
            list = searchHotWordDao.queryBuilder()
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> keys = new ArrayList<>();
        if (list == null) {
            return keys;
        }
        for (NovelsSearchHotWordEntity entity : list) {
            keys.add(entity.getHotWord());
        }
        return keys;
    }

    /**
     * 保存搜索历史
     */
    public void addSearchHistory(String key) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        NovelsSearchHistoryEntity entity = new NovelsSearchHistoryEntity();
        entity.setDate(formatter2.format(date));
        entity.setHistory(key);
        saveSearchHistory(entity);
    }

    /**
     * After each insert, if more than 10 rows exist, the oldest one (the last row in
     * getSearchHistory's newest-first list) is deleted. Going from 10 to 11 rows therefore ends at
     * 10. Only one row is removed per call, so a table already above 11 shrinks by one each time.
     */
    public void saveSearchHistory(NovelsSearchHistoryEntity entity) {
        if (entity != null) {
            if (searchHistoryDao != null) {
                try {
                    searchHistoryDao.insertOrReplace(entity);
                    if ((searchHistoryDao.count()) > 10) {
                        List<NovelsSearchHistoryEntity> searchHistoryEntities = getSearchHistory();
                        if (searchHistoryEntities != null) {
                            searchHistoryDao.delete(searchHistoryEntities.get(searchHistoryEntities.size() - 1));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析HomeData,保存数据
     */
    public boolean saveHomeData(NovelHomeDataEntity homeDataEntity) {
        if (homeDataEntity == null || TextUtils.isEmpty(homeDataEntity.type)
                || homeDataDao == null) {
            return false;
        }
        deleteHomeDataByType(homeDataEntity.type);
        try {
            homeDataDao.insertOrReplace(homeDataEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 清空缓存表
     */
    public void clearHomeData() {
        if (homeDataDao != null) {
            try {
                homeDataDao.deleteAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除homeData
     */
    public boolean deleteHomeData(NovelHomeDataEntity homeDataEntity) {
        if (homeDataEntity == null || homeDataDao == null) {
            return false;
        }
        try {
            homeDataDao.delete(homeDataEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据type删除所有homedata
     */
    public boolean deleteHomeDataByType(String type) {
        if (TextUtils.isEmpty(type) || homeDataDao == null) {
            return false;
        }
        LogUtil.d("novels", "deleteAllHomeDataByType, type = " + type);
        try {
            QueryBuilder queryBuilder = homeDataDao.queryBuilder();
            WhereCondition whereCondition = NovelHomeDataEntityDao.Properties.Type.eq(type);
            queryBuilder.where(whereCondition);
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 查询最新首页数据
     */
    public NovelHomeDataEntity getLatestHomeData() {
        if (homeDataDao == null) {
            return new NovelHomeDataEntity();
        }
        List<NovelHomeDataEntity> homeDataEntities = null;
        try {
            homeDataEntities = homeDataDao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (homeDataEntities == null || homeDataEntities.size() == 0) {
            return new NovelHomeDataEntity();
        }
        NovelHomeDataEntity homeDataEntity = homeDataEntities.get(homeDataEntities.size() - 1);
        return homeDataEntity;
    }

    /**
     * 根据type查询最新首页数据
     */
    public NovelHomeDataEntity getHomeDataByType(String type) {

        if (TextUtils.isEmpty(type) || homeDataDao == null) {
            return new NovelHomeDataEntity();
        }
        List<NovelHomeDataEntity> homeDataEntities = null;
        try {
            QueryBuilder queryBuilder = homeDataDao.queryBuilder();
            WhereCondition whereCondition = NovelHomeDataEntityDao.Properties.Type.eq(type);
            queryBuilder.where(whereCondition);
            homeDataEntities = queryBuilder.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (homeDataEntities == null || homeDataEntities.size() == 0) {
            return new NovelHomeDataEntity();
        }
        NovelHomeDataEntity homeDataEntity = homeDataEntities.get(homeDataEntities.size() - 1);
        return homeDataEntity;
    }

    /**
     * 清空搜索历史
     */
    public void clearSearchHistory() {
        if (searchHistoryDao != null) {
            try {
                searchHistoryDao.deleteAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得被标记已删除的书架数据
     */
    public List<NovelsBookshelfEntity> getDeletedBookshelf() {
        List<NovelsBookshelfEntity> all = null;
        if (bookshelfDao != null) {
            try {
                all = bookshelfDao.queryBuilder()
                        .where(Properties.DeleteFlag.eq(1))
                        .list();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (all == null) {
            all = new ArrayList<>();
        }
        return all;
    }

    /**
     * 是否有已删除书架数据
     */
    public boolean hasDeletedBookshelf() {
        if (bookshelfDao == null) {
            return false;
        }
        try {
            long lt = bookshelfDao.queryBuilder()
                    .where(Properties.DeleteFlag.eq(1))
                    .count();
            return lt > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除标记为已删除的缓存
     */
    public void deleteMarkedBookshelf() {
        if (bookshelfDao == null) {
            return;
        }
        try {
            List<NovelsBookshelfEntity> deleteList
                    = bookshelfDao.queryBuilder()
                    .where(Properties.DeleteFlag.eq(1))
                    .build()
                    .list();
            deleteBookshelfEntities(deleteList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在HomeData数据
     */
    public boolean hasHomeData(String type) {
        if (TextUtils.isEmpty(type) || homeDataDao == null) {
            return false;
        }
        long lt = 0;
        try {
            lt = homeDataDao.queryBuilder()
                    .where(NovelHomeDataEntityDao.Properties.Type.eq(type))
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("novels", "hasNovelHomeData, count = " + lt + ", type = " + type);
        return lt > 0;
    }

    /**
     * 获得当前时间字符串
     */
    public String currentTimestamp() {
        Date currentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(currentTime);
    }

    /**
     * 清空缓存的书架数据
     */
    public void clearBookshelf() {
        if (bookshelfDao == null) {
            return;
        }
        try {
            bookshelfDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
