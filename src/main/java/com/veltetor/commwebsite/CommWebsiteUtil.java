/*
 * Static helpers for the desktop shortcut sites stored in the commendtable provider. Adding a site
 * first asks the provider whether a desktop row with the same link exists. If not, it makes the
 * title unique by appending or bumping a trailing "(n)", places the site after the highest
 * siteIndex on the target page, and inserts or updates it through the ContentResolver. readSites
 * turns cursor rows into CommendSite objects and fillContentValues is the matching write mapping,
 * so the two must name the same columns for a site to round-trip. getSiteIconUrl is separate: it
 * maps the host of an http URL to an icon URL from a lazily filled in-memory table.
 */
package com.veltetor.commwebsite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommWebsiteUtil {
    private static final String TAG = "CommWebsiteUtil";
    private static final int MAX_SITES = 2000;
    private static String firstUpdateLinkKey="first_update_link";
    /**
     * Filled on the first call to getSiteIconUrl and then kept for the life of the process; each
     * key is a fragment looked for inside the lowercased host.
     */
    private static HashMap<String, String> siteIconMap;
    public static String getSiteIconUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("http://") && url.length() >= 9) {
            int startIdx = url.indexOf("//") + 2;
            int endIdx = url.indexOf("/", startIdx);
            if (endIdx < 0) {
                endIdx = startIdx + 8;
            }
            // The clamp keeps substring from running past the end of the string when the
            // 8-character window is longer than what remains.
            if (url.length() < endIdx) {
                endIdx = url.length();
            }
            String site = url.substring(startIdx, endIdx);
            if (siteIconMap == null) {
                siteIconMap =  new HashMap<>();
                siteIconMap.put("baidu", "http://img2.2345.com/appimages/images/upload/14210504939805.png");
                siteIconMap.put("sina", "http://img3.2345.com/appimages/images/upload/14023056941075.png");
                siteIconMap.put("", "http://img3.2345.com/appimages/images/upload/14023057193018.png");
                siteIconMap.put("ifeng", "http://img2.2345.com/appimages/images/upload/14023057694569.png");
                siteIconMap.put("", "http://img2.2345.com/appimages/images/upload/14023058123108.png");
                siteIconMap.put("dianping", "http://img2.2345.com/appimages/images/upload/14023071923395.png");
                siteIconMap.put("", "http://img2.2345.com/appimages/images/upload/14158488519167.png");
                siteIconMap.put("", "http://img3.2345.com/appimages/images/upload/14023075312487.png");
                siteIconMap.put("amazon", "http://img2.2345.com/appimages/images/upload/14023075584868.png");
                siteIconMap.put("book.234","http://img2.2345.com/appimages/images/upload/14129330276022.png" );
            }
            // HashMap iteration order is unspecified, so when several keys occur in one host,
            // which icon is returned is not fixed.
            for (String key: siteIconMap.keySet()) {
                if (site.toLowerCase().contains(key)) {
                    return siteIconMap.get(key);
                }
            }

        }
        return null;
    }

    /**
     * True if at least one desktop row (isDeskTop = 1) already has exactly this title;
     * generateUniqueTitle uses it to probe candidate names. A null context falls back to the
     * application, and the cursor is closed in finally even if the query throws.
     */
    private static boolean hasDeskTopTitle(Context context, String title) {
        boolean flag = false;
        Cursor c = null;
        if (context == null){
            context = CompatBrowser.getApplication();
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            c = resolver.query(CommendContract.getContentUri(),
                    null,
                    "title=? and isDeskTop=?",
                    new String[]{title, String.valueOf(1)},
                    null);
            if (c != null) {
                // Only the existence of a row matters, so the loop stops after the first move.
                while (c.moveToNext()) {
                    flag = true;
                    break;
                }
            }
        } finally {
            if (c != null){
                c.close();
            }
        }
        return flag;
    }

    /**
     * The same existence probe as hasDeskTopTitle, but on the link column. addDeskTopSite and
     * addSiteToPage use it to refuse a link that already has a desktop row.
     */
    public static boolean hasDeskTopLink(Context context, String link){
        boolean flag = false;
        Cursor c = null;
        if (context == null){
            context = CompatBrowser.getApplication();
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            c = resolver.query(CommendContract.getContentUri(),
                    null,
                    "link=? and isDeskTop=?",
                    new String[]{link, String.valueOf(1)},
                    null);
            if (c != null){
                while(c.moveToNext()){
                    flag = true;
                    break;
                }
            }
        } finally {
            if (c != null){
                c.close();
            }
        }
        return flag;
    }

    /**
     * Builds a desktop site that is not flagged new, with the caller's deletable flag and
     * position; page and the user-added flag keep the CommendSite defaults of 0.
     */
    private static CommendSite createSite(String siteKey, String title, String link, String icon, int deletable, int siteIndex) {
        CommendSite site = new CommendSite();
        site.setSiteKey(siteKey);
        site.setTitle(title);
        site.setLink(link);
        site.setIcon(icon);
        site.setIsDeskTop(1);
        site.setDeletable(deletable);
        site.setSiteIndex(siteIndex);
        site.setIsNew(0);
        return site;
    }

    /**
     * Returns false without writing when a desktop row already has this link. Otherwise the site
     * is flagged user-added, deletable and new, and gets a unique title. Its siteIndex is one past
     * the page's current maximum, so with indexes 1..5 on page 2 it gets 6, and the provider's
     * default order, siteIndex descending, returns it ahead of the others.
     */
    public static boolean addDeskTopSite(Context context, String title, String link, String icon, final int page) {
        if(!hasDeskTopLink(context, link)) {
            CommendSite site = new CommendSite();
            site.setSiteKey("");
            site.setTitle(generateUniqueTitle(context, title));
            if(TextUtils.isEmpty(icon)){
                site.setIcon("");
            } else {
                site.setIcon(icon);
            }
            site.setLink(link);
            site.setPage(page);
            site.setIsDeskTop(1);
            site.setDeletable(1);
            site.setIsAddByUser(1);
            site.setIsNew(1);
            site.setExtraIndex(-1);
            site.setScriptType(0);
            final int maxIndex = getMaxSiteIndex(context, page);
            site.setSiteIndex(maxIndex + 1);
            // The insert goes through the application's resolver, not the caller's context.
            return insertSite(site);
        }
        return false;
    }

    /**
     * Loops until hasDeskTopTitle finds no desktop row with the candidate. A title ending in "(n)"
     * has that suffix replaced with n+1; otherwise "(1)" is appended. So "News" becomes "News(1)",
     * then "News(2)" if that is also taken. A null title yields an empty title without any query.
     */
    private static String generateUniqueTitle(Context context, String title){
        if (title == null) {
            return "";
        }
        // The pattern is anchored at the end, so only a trailing "(digits)" counts and the inner
        // loop matches at most once per candidate.
        Pattern pattern = Pattern.compile("\\(([0-9]+)\\)$");
        while (hasDeskTopTitle(context, title)) {
            boolean hasTitle = false;
            Matcher matcher = pattern.matcher(title);
            String tempTitle = title;
            while (matcher.find()) {
                hasTitle = true;
                String value = matcher.group(0);
                int start = tempTitle.lastIndexOf("(");
                String newValue = value.substring(value.indexOf("(")+1, value.indexOf(")"));
                try {
                    int no = Integer.parseInt(newValue);
                    tempTitle = tempTitle.substring(0, start)+ "("+ ++no +")";
                } catch(NumberFormatException e){
                    e.printStackTrace();
                    return tempTitle + "(1)";
                }
            }
            if (!hasTitle) {
                tempTitle += "(1)";
            }
            title = tempTitle;
        }
        return title;
    }

    /**
     * Moves an existing site onto the page as a new desktop entry after the page's highest
     * siteIndex, then writes it back with updateSite. Null sites and links already on the desktop
     * return false. Otherwise the passed object is modified in place before the write.
     */
    public static boolean addSiteToPage(Context context, CommendSite site, final int page) {
        if(site == null){
            return false;
        }
        if(!hasDeskTopLink(context, site.getLink())) {
            site.setIsDeskTop(1);
            site.setIsNew(1);
            site.setPage(page);
            final int maxIndex = getMaxSiteIndex(context, page);
            site.setSiteIndex(maxIndex + 1);
            return updateSite(context, site);
        }
        return false;
    }

    /**
     * Returns rows the user removed (isDeledByUser = 1) that were not added by the user. The empty
     * sort order makes the provider fall back to siteIndex descending, and readSites closes the
     * cursor.
     */
    public static ArrayList<CommendSite> getDeletedSystemSites(Context context) {
        if(context == null){
            context = CompatBrowser.getApplication();
        }
        String where = "isDeledByUser=? and isAddByUser=?";
        Cursor c = context.getContentResolver().query(CommendContract.getContentUri(), null,
                where, new String[]{String.valueOf(1),String.valueOf(0)}, "" );
        ArrayList<CommendSite> deletedList = readSites(c);
        return deletedList;
    }

    /**
     * Reads the database directly rather than through the provider. MAX over no rows gives one row
     * holding NULL, which getInt reads as 0, so the first site on an empty page gets index 1. The
     * database handle is closed after the query.
     */
    private static int getMaxSiteIndex(Context context, final int page){
        CommendDatabaseHelper dbHelper = CommendDatabaseHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor c = sqLiteDatabase.rawQuery("select max(siteIndex)  from commendtable where isDeskTop=? and page=?", new String[]{String.valueOf(1), String.valueOf(page)});
        int index = 0;
        if (c != null) {
            if (c.moveToNext()) {
                index = c.getInt(0);
            }
            c.close();
        }
        sqLiteDatabase.close();
        return index;
    }

    /**
     * True only when the resolver returns a Uri. An IllegalArgumentException from the insert is
     * printed and yields false.
     */
    private static boolean insertSite(CommendSite site) {
        ContentValues values = new ContentValues();
        fillContentValues(values, site);
        Uri uri = null;
        try {
            uri = CompatBrowser.getApplication().getContentResolver().insert(CommendContract.getContentUri(), values);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return uri != null ? true : false;
    }

    /**
     * Uses the site key as the selection argument when it is non-empty, otherwise the title.
     * Reports success when at least one row changed.
     */
    private static boolean updateSite(Context context, CommendSite site){
        if(site == null){
            return false;
        }
        if(context == null){
            context  = CompatBrowser.getApplication();
        }
        ContentValues values = new ContentValues();
        fillContentValues(values, site);
        String whereClause = "";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(site.getSiteKey())) {
            whereClause = "";
            selectionArgs = new String[]{site.getSiteKey()};
        } else {
            whereClause = "";
            selectionArgs = new String[]{site.getTitle()};
        }
        int row = context.getContentResolver().update(CommendContract.getContentUri(), values, whereClause,selectionArgs);
        return  row > 0 ? true : false;
    }

    /**
     * Writes the persisted subset of CommendSite; extraIndex and the backup, remark, note and
     * extraValue fields are not stored. readSites reads these same columns plus the row id. Does
     * nothing for null arguments.
     */
    private static void fillContentValues(ContentValues values, CommendSite site) {
        if (values == null || site == null) {
            return;
        }
        values.put("", site.getSiteKey());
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
        values.put("scriptType",site.getScriptType());
        values.put("script_show_state",site.getScriptShowState());
        values.put("scriptDownUrl",site.getScriptDownUrl());
        values.put("scriptFileMd5",site.getScriptFileMd5());
        values.put("icon_type",site.getIconType());
    }

    /**
     * Converts every remaining row of the cursor into a CommendSite and closes the cursor; a null
     * cursor gives an empty list. Column indices are resolved once, before the loop.
     */
    private static ArrayList<CommendSite> readSites(Cursor c) {
        ArrayList<CommendSite> siteList = new ArrayList<>();
        if (c == null) {
            return siteList;
        }
        final int col_id = c.getColumnIndex("");
        final int col_key = c.getColumnIndex("");
        final int col_icon = c.getColumnIndex("icon");
        final int col_link = c.getColumnIndex("link");
        final int col_title = c.getColumnIndex("title");
        final int col_index = c.getColumnIndex("siteIndex");
        // 是否是用户手动添加的
        final int col_is_add_by_user = c.getColumnIndex("isAddByUser");
        // 是否可删除
        final int col_is_del_able = c.getColumnIndex("isDelAbled");
        // 是否在桌面显示
        final int col_is_desk_top= c.getColumnIndex("isDeskTop");
        // 是否是新增加的
        final int col_is_new = c.getColumnIndex("isNew");
        //页码
        final int col_page = c.getColumnIndex("page");
       //是否被用户删除
        final int col_is_deleted_by_user = c.getColumnIndex("isDeledByUser");
        final int col_script_type = c.getColumnIndex("scriptType");
        final int col_script_show_state = c.getColumnIndex("script_show_state");
        final int col_script_down_url = c.getColumnIndex("scriptDownUrl");
        final int col_script_file_md5 = c.getColumnIndex("scriptFileMd5");

        final int col_icon_type = c.getColumnIndex("icon_type");

        while (c.moveToNext()) {
            CommendSite site = new CommendSite();
            // The id is read as text and parsed, so a null or non-numeric id throws
            // NumberFormatException out of this method.
            site.setSiteId(Integer.parseInt(c.getString(col_id)));
            site.setSiteKey(c.getString(col_key));
            site.setIcon(c.getString(col_icon));
            site.setLink(c.getString(col_link));
            site.setTitle(c.getString(col_title));
            site.setSiteIndex(c.getInt(col_index));
            site.setIsAddByUser(c.getInt(col_is_add_by_user));
            site.setDeletable(c.getInt(col_is_del_able));
            site.setIsDeskTop(c.getInt(col_is_desk_top));
            site.setIsNew(c.getInt(col_is_new));
            site.setPage(c.getInt(col_page));
            site.setIsDeledByUser(c.getInt(col_is_deleted_by_user));
            site.setScriptType(c.getInt(col_script_type));
            site.setScriptShowState(c.getInt(col_script_show_state));
            site.setScriptDownUrl(c.getString(col_script_down_url));
            site.setScriptFileMd5(c.getString(col_script_file_md5));
            site.setIconType(c.getInt(col_icon_type));
            LogUtil.log(TAG, site.getTitle()+""+site.getPage()+"页  index = " + site.getSiteIndex());
            siteList.add(site);
        }
        c.close();
        return siteList;
    }
}
