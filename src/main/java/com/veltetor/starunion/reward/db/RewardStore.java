/*
 * Keeps per-text, per-type reward counters in a local SQLite database through a lazily created
 * singleton. The constructor opens star_reward.db at version 2 through RewardDbHelper and keeps
 * one DAO. Most public methods first call deleteExpired for the type and then find, insert or
 * update the record matching the text and type. Errors are printed and swallowed. If opening fails
 * the DAO stays null, and the methods then quietly return false, 0, null or an empty map.
 */
package com.veltetor.starunion.reward.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.veltetor.base.util.DateUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.BrowserDaoMaster;
import com.veltetor.database.StarRewardEntityDao;
import com.veltetor.starunion.taskcenter.StarTaskCenterListBean;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;

import java.util.HashMap;
import java.util.List;

public class RewardStore {
    private static final String DB_NAME = "star_reward.db";
    private static final int DB_VERSION = 2;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed store
     * to other threads.
     */
    private static volatile RewardStore instance;

    private StarRewardEntityDao dao;

    private RewardStore() {
        openDatabase();
    }

    /**
     * The first call opens the database on the calling thread; later calls skip the lock once
     * instance is set.
     */
    public static RewardStore getInstance() {
        if (instance == null) {
            synchronized (RewardStore.class) {
                if (instance == null) {
                    instance = new RewardStore();
                }
            }
        }
        return instance;
    }

    private void openDatabase() {
        try {
            RewardDbHelper helper = new RewardDbHelper(CompatBrowser.getApplication(), DB_NAME, DB_VERSION);
            SQLiteDatabase db = helper.getWritableDatabase();
            BrowserDaoMaster daoMaster = new BrowserDaoMaster(db);
            dao = daoMaster.newSession().getStarRewardEntityDao();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void insert(RewardRecord record) {
        if (record == null || dao == null) return;
        try {
            // insertOrReplace overwrites a row with the same key instead of failing.
            dao.insertOrReplace(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one more hit. For example, the first hit on a text creates the record with count 1,
     * and the next raises it to 2. A stored count of -3 is reset to 0 and becomes 1. Because
     * expired rows are purged first, a record stamped before the threshold is deleted and restarts
     * at 1.
     */
    public void recordHit(String text, int type) {
        if (TextUtils.isEmpty(text)) return;
        deleteExpired(type);
        RewardRecord record = findRecord(text, type);
        if (record == null) {
            record = new RewardRecord();
            record.setText(text);
            record.setType(type);
            record.setReadTimeStamp(System.currentTimeMillis());
            record.setRewardTimes(1);
            insert(record);
        } else {
            if (record.getRewardTimes() < 0) {
                record.setRewardTimes(0);
            }
            record.setRewardTimes(record.getRewardTimes() + 1);
            record.setReadTimeStamp(System.currentTimeMillis());
            update(record);
        }
    }

    public boolean contains(String text, int type) {
        if (TextUtils.isEmpty(text) || dao == null) return false;
        deleteExpired(type);
        List<RewardRecord> list = null;
        try {
            // list() is used instead of unique(), so several matching rows still answer true
            // rather than throwing.
            list = dao.queryBuilder()
                    .where(StarRewardEntityDao.Properties.Text.eq(text),
                            StarRewardEntityDao.Properties.Type.eq(type))
                    .build()
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list != null && list.size() > 0;
    }

    /**
     * Sets the count straight to the rule's limit rather than incrementing it, creating the record
     * if needed.
     */
    public void initMaxTimes(String text, int type) {
        if (TextUtils.isEmpty(text)) return;
        deleteExpired(type);
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.RuleInfo ruleInfo = TaskCenterManager2.getInstance().getRuleInfo(type);
        // A missing rule or a limit of 0 or less falls back to 6; a rule limit of 10 stays 10.
        int maxTimes = ruleInfo != null && ruleInfo.maxTimes > 0 ? ruleInfo.maxTimes : 6;
        RewardRecord record = findRecord(text, type);
        if (record == null) {
            record = new RewardRecord();
            record.setText(text);
            record.setType(type);
            record.setRewardTimes(maxTimes);
            record.setReadTimeStamp(System.currentTimeMillis());
            insert(record);
        } else {
            record.setRewardTimes(maxTimes);
            record.setReadTimeStamp(System.currentTimeMillis());
            update(record);
        }
    }

    /**
     * Does not purge first, so it can read a record older than the expiry threshold; a missing
     * record or a non-positive value gives 0.
     */
    public long getReadTime(String text, int type) {
        RewardRecord record = findRecord(text, type);
        if (record != null && record.getReadTime() > 0) {
            return record.getReadTime();
        }
        return 0;
    }

    /**
     * Adds only to an existing record; a text and type with no record drops the amount silently.
     */
    public void addReadTime(String text, int type, long readTime) {
        RewardRecord record = findRecord(text, type);
        if (record != null) {
            record.setReadTime(record.getReadTime() + readTime);
            update(record);
        }
    }

    public void update(RewardRecord record) {
        if (record == null || dao == null) return;
        try {
            // Matches the row by id, so the record must come from findRecord or an earlier insert.
            dao.update(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for empty text, no match or a failed query; unique() throws when more than one
     * row matches, and that exception is caught here too.
     */
    public RewardRecord findRecord(String text, int type) {
        if (TextUtils.isEmpty(text) || dao == null) return null;
        RewardRecord record = null;
        try {
            record = dao.queryBuilder()
                    .where(StarRewardEntityDao.Properties.Text.eq(text),
                            StarRewardEntityDao.Properties.Type.eq(type))
                    .build()
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    public void clear() {
        try {
            if (dao != null) {
                // Deletes records of every type, not just one.
                dao.deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No purge here either; negative stored counts are reported as 0.
     */
    public int getRewardTimes(String text, int type) {
        RewardRecord record = findRecord(text, type);
        if (record != null && record.getRewardTimes() > 0) {
            return record.getRewardTimes();
        }
        return 0;
    }

    // Removes records of the given type whose timestamp is older than the threshold from DateUtil.
    public void deleteExpired(int type) {
        long startTime = DateUtil.getTodayStartTime();
        try {
            if (dao != null) {
                // lt is strict, so a record stamped exactly at the threshold survives.
                dao.queryBuilder()
                        .where(StarRewardEntityDao.Properties.Type.eq(type))
                        .where(StarRewardEntityDao.Properties.ReadTimeStamp.lt(startTime))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not purge first, so expired rows not yet deleted are counted.
     */
    public int countByType(int type) {
        List<RewardRecord> list = null;
        try {
            if (dao != null) {
                list = dao.queryBuilder()
                        .where(StarRewardEntityDao.Properties.Type.eq(type))
                        .build()
                        .list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list != null ? list.size() : 0;
    }

    /**
     * Maps each text to its count for one type; if two rows share a text, the later one in the
     * list wins.
     */
    public HashMap<String, Integer> getCountMap(int type) {
        deleteExpired(type);
        HashMap<String, Integer> countMap = new HashMap<>();
        try {
            // With a null dao this throws inside the try, and the caller gets the empty map.
            List<RewardRecord> list = dao.queryBuilder()
                    .where(StarRewardEntityDao.Properties.Type.eq(type))
                    .build()
                    .list();
            if (list != null && list.size() > 0) {
                for (RewardRecord record : list) {
                    countMap.put(record.getText(), record.getRewardTimes());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countMap;
    }
}
