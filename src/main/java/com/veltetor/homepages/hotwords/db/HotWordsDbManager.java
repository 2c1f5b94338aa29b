/*
 * Keeps a local SQLite table of hot search words and offers small reads and writes on it through
 * one shared greenDAO DAO. The private constructor opens the database once through
 * HotWordsOpenHelper and builds the DAO, and getInstance hands out the single instance, so every
 * caller shares that DAO. Each method checks the DAO first: if opening failed, writes do nothing
 * and reads return null or an empty list. markDisplayed and markAllDisplayed set each row's
 * display flag, and markSearched and resetSearched set its search flag. loadUndisplayed reads back
 * rows whose two flags are both still 0.
 */
package com.veltetor.homepages.hotwords.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.BrowserDaoMaster;
import com.veltetor.database.HotWordsEntityDao;
import com.veltetor.database.HotWordsEntityDao.Properties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 热搜词本地数据库管理。
 */
public class HotWordsDbManager {

    private static final String DB_NAME = "hot_words.db";
    private static final int DB_VERSION = 4;

    /**
     * Stays null when the constructor fails, and every public method tests it before touching the
     * database.
     */
    private HotWordsEntityDao dao;

    private HotWordsDbManager() {
        try {
            HotWordsOpenHelper innerHelper = new HotWordsOpenHelper(CompatBrowser.getApplication(), DB_NAME, DB_VERSION);
            SQLiteDatabase db = innerHelper.getWritableDatabase();
            BrowserDaoMaster daoMaster = new BrowserDaoMaster(db);
            dao = daoMaster.newSession().getHotWordsEntityDao();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * volatile so that a thread which sees a non-null instance also sees the finished construction
     * in the double-checked lock below.
     */
    private static volatile HotWordsDbManager instance = null;

    public static HotWordsDbManager getInstance() {
        if (instance == null) {
            synchronized (HotWordsDbManager.class) {
                if (instance == null) {
                    // Runs once. A failure inside the constructor is swallowed, so the instance
                    // still exists with a null DAO and is never rebuilt.
                    instance = new HotWordsDbManager();
                }
            }
        }

        return instance;
    }

    /**
     * 批量插入
     */
    public void insertAll(List<HotWordsEntity> entities) {
        if (entities == null || entities.isEmpty()) return;
        if (dao != null) {
            try {
                dao.insertInTx(entities);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 标记该词已被搜索过。
     */
    public void markSearched(HotWordsEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getTitle())) return;
        if (dao != null) {
            List<HotWordsEntity> searchEntities = null;
            try {
                // Titles are not unique, so every row with this title is fetched and flagged, not
                // only the passed entity.
                searchEntities = dao.queryBuilder().where(Properties.Title.eq(entity.getTitle())).list();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the query threw, searchEntities is still null and nothing is updated.
            if (searchEntities != null && !searchEntities.isEmpty()) {
                Iterator<HotWordsEntity> iterator = searchEntities.iterator();
                while (iterator.hasNext()) {
                    HotWordsEntity inEntity = iterator.next();
                    inEntity.setSearch(1);
                }

                try {
                    dao.updateInTx(searchEntities);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将搜索状态置为0，认为未搜索。
     */
    public void resetSearched() {
        if (dao == null) return;
        List<HotWordsEntity> entities = null;
        try {
            // Only rows now flagged 1 are loaded, and they are written back as 0 in one
            // transaction.
            entities = dao.queryBuilder().where(Properties.Search.eq(1)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entities != null && !entities.isEmpty()) {
            for (HotWordsEntity entity : entities) {
                entity.setSearch(0);
            }
            try {
                dao.updateInTx(entities);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将表中数据全部删除掉。
     */
    public void clearAll() {
        if (dao == null) return;
        QueryBuilder<HotWordsEntity> builder = null;
        try {
            builder = dao.queryBuilder();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (builder == null) return;
        // Deletes every row in one statement. Unlike the other methods, an exception from the
        // delete itself is not caught here and reaches the caller.
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 通过ID查询。
     */
    public HotWordsEntity findById(long id) {
        if (dao == null) return null;
        try {
            // _id is the primary key, so unique() sees at most one row and returns null when none
            // matches.
            return dao.queryBuilder().where(Properties._id.eq(id)).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取搜索过的热词的词组集合。
     */
    public Set<String> getSearchedTitles() {
        if (dao == null) return null;

        List<HotWordsEntity> entities = null;
        try {
            entities = dao.queryBuilder().where(Properties.Search.eq(1)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null, not an empty set, when no word has been searched or the query failed.
        if (entities == null || entities.isEmpty()) return null;
        // A set, so repeated titles collapse to one entry.
        Set<String> titlesSet = new HashSet<>();

        Iterator<HotWordsEntity> searchIterators = entities.iterator();
        while (searchIterators.hasNext()) {
            HotWordsEntity inSearchEntity = searchIterators.next();
            String title = inSearchEntity.title;
            titlesSet.add(title);
        }

        return titlesSet;
    }

    /**
     * 标记为已经展现过
     */
    public void markDisplayed(HotWordsEntity model) {
        if (model == null || dao == null) return;
        // The passed object is changed first and then written by its key. The table trigger may
        // reset the stored display to 0 right after this update, while this object keeps 1.
        model.setDisplay(1);
        try {
            dao.update(model);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载未展现的,且未搜索过的热词。
     */
    public List<HotWordsEntity> loadUndisplayed(int type, int limit) {
        if (dao == null) return new ArrayList<>(1);
        try {
            // Takes only rows of the given type that are neither displayed nor searched, at most
            // limit of them. Once a type runs out, the table trigger resets its display flags, so
            // later calls can return rows again.
            return dao.queryBuilder().where(Properties.Type.eq(type),
                    Properties.Display.eq(0),
                    Properties.Search.eq(0)).limit(limit).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    /**
     * 批量标记已被展现。
     */
    public void markAllDisplayed(List<HotWordsEntity> entities) {
        if (entities == null || entities.isEmpty() || dao == null) return;
        List<HotWordsEntity> toUpdateEntities = new ArrayList<>();
        for (HotWordsEntity entity : entities) {
            // The caller's objects are changed in place, then all rows are written in one
            // transaction, and the trigger runs after each row's update.
            entity.setDisplay(1);
            toUpdateEntities.add(entity);
        }
        try {
            dao.updateInTx(toUpdateEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
