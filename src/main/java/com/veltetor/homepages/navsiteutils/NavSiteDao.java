/*
 * Stores and loads navigation site records in the "commendtable" table through a single shared
 * instance and one shared database handle. Each public method opens a writable database if the
 * handle is null or closed. replaceAll, updateAll and clearDesktopSites close it when they finish,
 * while getDesktopSites, deleteSite and updateSite leave it open for the next call. fillValues and
 * readSites hold the two halves of the mapping between site fields and columns, so a column
 * renamed in one must be renamed in the other.
 */
package com.veltetor.homepages.navsiteutils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.veltetor.commwebsite.CommendDatabaseHelper;
import com.veltetor.commwebsite.CommendSite;
import com.veltetor.compats.CompatBrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * Navsite database dao
 */
public class NavSiteDao {

    /**
     * Shared handle used by every method, so methods that touch it are synchronized on the
     * instance; after a close, the next public call reopens it.
     */
    private SQLiteDatabase database;
    /**
     * Volatile so the unlocked read in getInstance sees a fully built object.
     */
    private static volatile NavSiteDao instance;

    /**
     * Returns the one lazily created instance; the lock is taken only while the instance is still
     * null, and the second check stops two racing threads from each creating one.
     */
    public static NavSiteDao getInstance(){
        if (instance==null){
            synchronized (NavSiteDao.class){
                if (instance==null){
                    instance = new NavSiteDao();
                }
            }
        }
        return instance;
    }

    /**
     * 更新所有导航网址到数据库
     */
    public synchronized void replaceAll(List<CommendSite> list) {
        // Returns before the database is opened, so an empty list neither writes nor closes
        // anything.
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            if (database == null || !database.isOpen()) {
                database = CommendDatabaseHelper.getInstance(CompatBrowser.getApplication()).getWritableDatabase();
            }
            // All replaces share one transaction, and they are committed only if the loop finishes
            // and setTransactionSuccessful is reached.
            database.beginTransaction();
            for (CommendSite cs : list) {
                // Each site's position becomes its siteIndex: for sites A, B, C they get 0, 1, 2.
                // indexOf matches by equals, so equal elements all get the first match's position.
                int index = list.indexOf(cs);
                cs.setSiteIndex(index);
                replaceSite(cs);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The handle is closed even after an exception, and the next public call reopens it.
            if (database != null) database.close();
        }
    }

    /**
     * 批量更新网址在数据库中的顺序
     */
    synchronized void updateAll(List<CommendSite> list) {
        // Unlike replaceAll, the siteIndex values already set on each site are written as they
        // are, with no renumbering.
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            if (database == null || !database.isOpen()) {
                database = CommendDatabaseHelper.getInstance(CompatBrowser.getApplication()).getWritableDatabase();
            }
            database.beginTransaction();
            for (CommendSite cs : list) {
                updateSiteIndex(cs);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (database != null) database.close();
        }
    }

    /**
     * 往数据库中插入或替换一条网址记录
     * @param site
     * @return 如果插入成功，则返回true
     */
    private synchronized boolean replaceSite(CommendSite site) {
        // A null handle means the method was called outside a batch method that opens the
        // database, so nothing is written.
        if (site == null || database == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        fillValues(values, site);
        // SQLite replace inserts the row, first deleting any row that breaks a uniqueness
        // constraint, and returns the row id or -1 on error.
        long rows = database.replace("commendtable", null, values);
        return rows != -1;
    }

    /**
     * 读取数据库中所有的桌面导航数据
     * @return db site List<CommendSite>
     */
    public synchronized List<CommendSite> getDesktopSites() {
        Cursor sitesCursor = null;
        try {
            if (database == null || !database.isOpen()) {
                database = CommendDatabaseHelper.getInstance(CompatBrowser.getApplication()).getWritableDatabase();
            }
            // Only rows with isDeskTop equal to 1 are read, sorted by siteIndex ascending, so the
            // order replaceAll assigned is restored.
            sitesCursor = database.query("commendtable",
                    null,
                    "isDeskTop=?",
                    new String[] {String.valueOf(1)},
                    null, null, "siteIndex asc ");
        } catch (Exception e) {
            // If the query fails, the cursor stays null and readSites returns an empty list.
            e.printStackTrace();
        }
        // The database is left open here; only the cursor is closed, inside readSites.
        return readSites(sitesCursor);
    }

    /**
     * 删除单条的网址信息，当id为空时，根据title删除
     */
    public synchronized void deleteSite(CommendSite site) {
        if (site == null) {
            return;
        }
        if (database == null || !database.isOpen()) {
            database = CommendDatabaseHelper.getInstance(CompatBrowser.getApplication()).getWritableDatabase();
        }
        String where;
        String[] params;
        // A null or empty siteKey falls back to matching by title, which removes every row with
        // that title.
        if (TextUtils.isEmpty(site.getSiteKey())) {
            where = "title=?";
            params = new String[] {site.getTitle()};
        } else {
            where = "id=?";
            params = new String[] {site.getSiteKey()};
        }

        // Runs outside any transaction and leaves the handle open.
        database.delete("commendtable", where, params);
    }

    /**
     * 更新网址信息，当id为空时，根据title更新
     */
    public synchronized void updateSite(CommendSite site) {
        if (site == null) {
            return;
        }
        if (database == null || !database.isOpen()) {
            database = CommendDatabaseHelper.getInstance(CompatBrowser.getApplication()).getWritableDatabase();
        }

        ContentValues values = new ContentValues();
        // Every mapped column is overwritten, including siteIndex and id, so the site must carry
        // all its current values.
        fillValues(values, site);
        String where;
        String[] params;
        // The same key choice as deleteSite: the id column, or the title when no siteKey is set.
        if (TextUtils.isEmpty(site.getSiteKey())) {
            where = "title=?";
            params = new String[] {site.getTitle()};
        } else {
            where = "id=?";
            params = new String[] {site.getSiteKey()};
        }

        // Matching no row is not an error; the update simply changes nothing.
        database.update("commendtable",values,where,params);
    }

    /**
     * 更新某个site的排序信息
     */
    private synchronized boolean updateSiteIndex(CommendSite site){
        // Depends on updateAll having opened the handle and begun the transaction.
        if (site == null || database ==null){
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("siteIndex", site.getSiteIndex());
        values.put("moved_by_user", site.getExtraValue3());
        // Matches on the _id row id that readSites fills into siteId, not on siteKey, so the site
        // should come from a loaded list.
        String where = "_id=?";
        String[] params =  new String[] {String.valueOf(site.getSiteId())};
        int row = database.update("commendtable",values,where,params);
        // True only when at least one row was changed.
        return row > 0;
    }

    /**
     * 清除所有数据库中桌面导航的列表
     */
    public synchronized void clearDesktopSites() {
        try {
            if (database == null || !database.isOpen()) {
                database = CommendDatabaseHelper.getInstance(CompatBrowser.getApplication()).getWritableDatabase();
            }

            // Removes only desktop rows; other rows in the table are kept.
            database.delete("commendtable", "isDeskTop = '1'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (database != null) database.close();
        }
    }

    private static ArrayList<CommendSite> readSites(Cursor sitesCursor) {
        ArrayList<CommendSite> sites = new ArrayList<>();
        // A null cursor, as after a failed query, gives an empty list.
        if (sitesCursor == null) {
            return sites;
        }
        try {

            // Column positions are looked up once, before the loop, and reused for each row.
            final int idIndex = sitesCursor.getColumnIndex("_id");
            final int keyIndex = sitesCursor.getColumnIndex("id");
            final int iconIndex = sitesCursor.getColumnIndex("icon");
            final int linkIndex = sitesCursor.getColumnIndex("link");
            final int titleIndex = sitesCursor.getColumnIndex("title");
            final int siteIndexIndex = sitesCursor.getColumnIndex("siteIndex");
            final int isAddByUserIndex = sitesCursor.getColumnIndex("isAddByUser");
            final int isDelAbledIndex = sitesCursor.getColumnIndex("isDelAbled");
            final int isDeskTopIndex = sitesCursor.getColumnIndex("isDeskTop");
            final int isNewIndex = sitesCursor.getColumnIndex("isNew");
            final int pageIndex = sitesCursor.getColumnIndex("page");
            final int isDeledIndex = sitesCursor.getColumnIndex("isDeledByUser");
            final int scriptTypeIndex = sitesCursor.getColumnIndex("scriptType");
            final int scriptShowStateIndex = sitesCursor.getColumnIndex("script_show_state");
            final int scriptDownUrlIndex = sitesCursor.getColumnIndex("scriptDownUrl");
            final int scriptFileMd5Index = sitesCursor.getColumnIndex("scriptFileMd5");
            final int iconTypeIndex = sitesCursor.getColumnIndex("icon_type");
            // The extra and note fields are stored under differently named columns; these pairs
            // must match the ones in fillValues.
            final int extraValue1Index = sitesCursor.getColumnIndex("jump_type");
            final int extraValue3Index = sitesCursor.getColumnIndex("moved_by_user");
            final int extraValue2Index = sitesCursor.getColumnIndex("jump_loginstatus");
            final int noteIndex = sitesCursor.getColumnIndex("jump_toast");
            final int remarkIndex = sitesCursor.getColumnIndex("jump_title");
            final int backupLinkIndex = sitesCursor.getColumnIndex("jump_channel");
            final int backupTitleIndex = sitesCursor.getColumnIndex("jump_backurl");

            while (sitesCursor.moveToNext()) {
                CommendSite site = new CommendSite();
                // _id is read as text and parsed; a null or non-numeric value throws, and the
                // catch below drops every row read so far.
                site.setSiteId(Integer.parseInt(sitesCursor.getString(idIndex)));
                site.setSiteKey(sitesCursor.getString(keyIndex));
                site.setIcon(sitesCursor.getString(iconIndex));
                site.setLink(sitesCursor.getString(linkIndex));
                site.setTitle(sitesCursor.getString(titleIndex));
                site.setSiteIndex(sitesCursor.getInt(siteIndexIndex));
                site.setIsAddByUser(sitesCursor.getInt(isAddByUserIndex));
                site.setDeletable(sitesCursor.getInt(isDelAbledIndex));
                site.setIsDeskTop(sitesCursor.getInt(isDeskTopIndex));
                site.setIsNew(sitesCursor.getInt(isNewIndex));
                site.setPage(sitesCursor.getInt(pageIndex));
                site.setIsDeledByUser(sitesCursor.getInt(isDeledIndex));
                site.setScriptType(sitesCursor.getInt(scriptTypeIndex));
                site.setScriptShowState(sitesCursor.getInt(scriptShowStateIndex));
                site.setScriptDownUrl(sitesCursor.getString(scriptDownUrlIndex));
                site.setScriptFileMd5(sitesCursor.getString(scriptFileMd5Index));
                site.setIconType(sitesCursor.getInt(iconTypeIndex));
                site.setExtraValue1(sitesCursor.getInt(extraValue1Index));
                site.setExtraValue3(sitesCursor.getInt(extraValue3Index));
                site.setExtraValue2(sitesCursor.getInt(extraValue2Index));
                site.setNote(sitesCursor.getString(noteIndex));
                site.setRemark(sitesCursor.getString(remarkIndex));
                site.setBackupLink(sitesCursor.getString(backupLinkIndex));
                site.setBackupTitle(sitesCursor.getString(backupTitleIndex));
                sites.add(site);
            }
            // The finally block still runs and closes the cursor before this list reaches the
            // caller.
            return sites;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                // The cursor is closed on both the success and failure paths, and a failing close
                // is only logged.
                sitesCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception, so a failed read yields a new, empty list.
        return new ArrayList<>();
    }


    /**
     * Writes every column except _id, so an insert lets SQLite assign the row id.
     */
    private static void fillValues(ContentValues values, CommendSite site){
        // With a null site, the values stay empty and no columns are set.
        if (values == null || site == null) {
            return;
        }
        values.put("id", site.getSiteKey());
        values.put("title", site.getTitle());
        values.put("link", site.getLink());
        values.put("icon", site.getIcon());
        values.put("siteIndex", site.getSiteIndex());
        values.put("page", site.getPage());
        values.put("isAddByUser", site.getIsAddByUser());
        values.put("isDelAbled", site.getDeletable());
        values.put("isNew", site.getIsNew());
        values.put("isDeskTop", site.getIsDeskTop());
        values.put("isDeledByUser", site.getIsDeledByUser());
        values.put("scriptType", site.getScriptType());
        values.put("script_show_state", site.getScriptShowState());
        values.put("scriptDownUrl", site.getScriptDownUrl());
        values.put("scriptFileMd5", site.getScriptFileMd5());
        values.put("icon_type", site.getIconType());
        values.put("jump_type", site.getExtraValue1());
        // extraValue3 goes to moved_by_user, the same column updateSiteIndex writes during
        // reordering.
        values.put("moved_by_user", site.getExtraValue3());
        // The backup and note fields go to jump_* columns; readSites reads them back from the same
        // columns.
        values.put("jump_backurl", site.getBackupTitle());
        values.put("jump_channel", site.getBackupLink());
        values.put("jump_loginstatus", site.getExtraValue2());
        values.put("jump_title", site.getRemark());
        values.put("jump_toast", site.getNote());
    }
}
