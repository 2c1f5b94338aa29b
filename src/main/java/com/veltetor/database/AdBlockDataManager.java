/*
 * Keeps one shared handle to the ad_block.db database and exposes three greenDAO tables through
 * it: manually added ad-block rules, downloaded app-jump rules and per-user app-jump rules.
 * getInstance creates the instance once and, on each call, reopens the database if any DAO is
 * still null, so a failed open can succeed on a later call. Manual rules are also kept in
 * cachedRules, loaded on first read and refreshed by reloadRules, which getRuleMap reads from.
 * Most methods catch and print database errors and fall back to 0, -1, null, an empty list or no
 * action.
 */
package com.veltetor.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.veltetor.base.structure.ListMultiValueMap;
import com.veltetor.base.structure.MultiValueMap;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.ManualAdBlockRuleDao.Properties;
import com.veltetor.js.appwhite.AppJumpRule;
import com.veltetor.js.appwhite.AppJumpUserRule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 拦截广告
 */
public class AdBlockDataManager {

    private static final String DATABASE_NAME = "ad_block.db";

    public static final int DB_VERSION = 2;

    public static final int MAX_RULES = 2000;

    private static volatile AdBlockDataManager instance;

    // 手动广告
    private ManualAdBlockRuleDao manualAdBlockRuleDao;
    public List<ManualAdBlockRule> cachedRules;

    // 应用跳转
    private AppJumpRuleDao appJumpRuleDao;
    private AppJumpUserRuleDao appJumpUserRuleDao;

    /**
     * 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which still fits in an int.
     */
    public static final int ONE_WEEK_MILLIS = 1000 * 60 * 60 * 24 * 7;

    /**
     * Retries the open when the constructor's openDatabase failed and left a DAO null; if it fails
     * again the DAOs stay null and the public methods take their null-DAO branches.
     */
    private void ensureDaosReady() {
        if (manualAdBlockRuleDao == null || appJumpRuleDao == null || appJumpUserRuleDao == null) {
            openDatabase();
        }
    }

    public static AdBlockDataManager getInstance() {
        if (instance == null) {
            // The lock is on DownloadDatabase.class rather than this class, so creation is
            // serialized with any other code that locks that class.
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new AdBlockDataManager();
                }
            }
        }
        // Runs on every call, not only when the instance is created.
        instance.ensureDaosReady();
        return instance;
    }

    /**
     * 快速读取缓存的规则，自定义用
     */
    private List<ManualAdBlockRule> getCachedRules() {
        if (cachedRules == null) {
            cachedRules = queryAllManualRules();
        }
        if (cachedRules == null) {
            cachedRules = new ArrayList<>();
        }
        return cachedRules;
    }

    private AdBlockDataManager() {
        openDatabase();
    }

    /**
     * Writes by primary key, replacing a row with the same id. It does not refresh cachedRules, so
     * getRuleMap sees the new rule only after reloadRules. The returned id is read from the rule
     * after the attempt, even if the insert threw.
     */
    public long insertRule(ManualAdBlockRule rule) {
        if (rule == null || manualAdBlockRuleDao == null) {
            return 0;
        }
        try {

            manualAdBlockRuleDao.insertOrReplace(rule);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rule.get_id();
    }

    /**
     * The three where calls are ANDed, so a match needs host, src and tag all equal. Any
     * exception, including one from unique() when more than one row matches, is caught and
     * reported as false.
     */
    public boolean hasRule(ManualAdBlockRule rule) {
        boolean isExist = false;
        ManualAdBlockRule adRule = null;
        try {
            if (manualAdBlockRuleDao != null) {
                QueryBuilder queryBuilder = manualAdBlockRuleDao.queryBuilder();
                queryBuilder.where(Properties.Host.eq(rule.getHost()));
                queryBuilder.where(Properties.Src.eq(rule.getSrc()));
                queryBuilder.where(Properties.Tag.eq(rule.getTag()));
                adRule = (ManualAdBlockRule) queryBuilder.build().unique();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adRule != null) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * Reads the table directly, not cachedRules.
     */
    public int getRuleCount() {
        return queryAllManualRules().size();
    }

    /**
     * This method has no try/catch, so a query or delete failure reaches the caller. The reload
     * afterwards keeps getRuleMap in step with the deletion.
     */
    public void deleteRulesByHost(String host) {
        if (manualAdBlockRuleDao == null) {
            return;
        }
        QueryBuilder manualAdBlockRuleBuilder = manualAdBlockRuleDao.queryBuilder();
        manualAdBlockRuleBuilder.where(Properties.Host.eq(host));
        List<ManualAdBlockRule> rules = manualAdBlockRuleBuilder.list();
        manualAdBlockRuleDao.deleteInTx(rules);
        reloadRules();
    }

    /**
     * Groups the cached rules by host. For example, rules (a.com, s1, t1) and (a.com, s2, t2) give
     * key a.com with (s1, t1) and (s2, t2), in ascending id order.
     */
    public MultiValueMap<String, Pair<String, String>> getRuleMap() {
        MultiValueMap<String, Pair<String, String>> ruleMap = new ListMultiValueMap<>();
        List<ManualAdBlockRule> rules = getCachedRules();
        if (rules != null && !rules.isEmpty()) {
            for (ManualAdBlockRule rule : rules) {
                ruleMap.add(rule.getHost(), new Pair<>(rule.getSrc(), rule.getTag()));
            }
        }
        return ruleMap;
    }

    public void reloadRules() {
        cachedRules = queryAllManualRules();
    }

    /**
     * On any failure the exception is printed and the DAOs keep their previous values, which are
     * null before the first success.
     */
    private void openDatabase() {
        try {
            AdBlockDbOpenHelper helper = new AdBlockDbOpenHelper(CompatBrowser.getApplication(), DATABASE_NAME,
                    AdBlockDataManager.DB_VERSION);
            SQLiteDatabase db = helper.getWritableDatabase();
            BrowserDaoMaster daoMaster = new BrowserDaoMaster(db);
            BrowserDaoSession daoSession = daoMaster.newSession();
            manualAdBlockRuleDao = daoSession.getManualAdBlockRuleDao();
            appJumpRuleDao = daoSession.getAppJumpRuleDao();
            appJumpUserRuleDao = daoSession.getAppJumpUserRuleDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorted by _id ascending, so insertion order is kept. Never returns null: a missing DAO or a
     * failed query gives an empty list.
     */
    private List<ManualAdBlockRule> queryAllManualRules() {
        List<ManualAdBlockRule> rules = null;
        try {
            if (manualAdBlockRuleDao != null) {
                QueryBuilder queryBuilder = manualAdBlockRuleDao.queryBuilder();
                queryBuilder.orderAsc(Properties._id);
                rules = queryBuilder.list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rules == null) {
            rules = new ArrayList<>();
        }
        return rules;
    }

    /**
     * Returns null, not an empty list, for an empty package name, a missing DAO or a failed query.
     */
    public List<AppJumpRule> queryAppJumpRules(String packName) {
        if (TextUtils.isEmpty(packName) || appJumpRuleDao == null) {
            return null;
        }
        try {
            return appJumpRuleDao.queryBuilder()
                    .where(AppJumpRuleDao.Properties.PackageName.eq(packName)).build().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes rows whose Time is at or before now minus one week. With now = 1,000,000,000,000 the
     * cutoff is 999,395,200,000.
     */
    public void deleteExpiredUserRules() {
        long expiredTime = System.currentTimeMillis() - ONE_WEEK_MILLIS;
        try {
            if (appJumpUserRuleDao != null) {
                List<AppJumpUserRule> list = appJumpUserRuleDao.queryBuilder()
                        .where(AppJumpUserRuleDao.Properties.Time.le(new Long(expiredTime)))
                        .list();
                appJumpUserRuleDao.deleteInTx(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike queryAppJumpRules, this returns an empty list on failure, and it does not check
     * packName.
     */
    public List<AppJumpUserRule> queryUserRules(String packName) {
        try {
            if (appJumpUserRuleDao != null) {
                return appJumpUserRuleDao.queryBuilder()
                        .where(AppJumpUserRuleDao.Properties.PackageName.eq(packName)).build().list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    /**
     * 替换本地逻辑规则数据
     */
    public void replaceAppJumpRules(List<AppJumpRule> list) {
        try {
            if (appJumpRuleDao != null) {
                appJumpRuleDao.deleteAll();
                appJumpRuleDao.insertOrReplaceInTx(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有逻辑规则数据
     */
    public void clearAppJumpRules() {
        try {
            if (appJumpRuleDao != null) {
                appJumpRuleDao.deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空用户逻辑数据
     */
    public void clearUserRules() {
        try {
            if (appJumpUserRuleDao != null) {
                appJumpUserRuleDao.deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入单个用户规则数据
     *
     * @return 返回新插入行的主键id(rowId)
     */
    public long insertRule(AppJumpUserRule userRule) {
        if (userRule != null && appJumpUserRuleDao != null) {
            long rowId;
            try {
                rowId = appJumpUserRuleDao.insert(userRule);
                return rowId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
}
