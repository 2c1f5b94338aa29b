/*
 * Holds the names shared by the commend content provider and its SQLite store: the database file
 * name, the MIME types for list and single-row results, the provider authority and the table's
 * column names. getContentUri builds the table's content Uri from the authority and table name on
 * its first call and keeps it in a static field, so later calls return that same object.
 */
package com.veltetor.commwebsite;

import android.net.Uri;
import android.provider.BaseColumns;

public class CommendContract {
    public static final String MIME_DIR_TYPE = "vnd.android.cursor.dir/commendtablelist";
    public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/commendtablelist";
    public static final String DB_NAME = "DCBrowser_Data_db";

    /**
     * Null until getContentUri first runs; it is not synchronized, so two threads calling it first
     * may each parse their own Uri from the same string.
     */
    private static Uri contentUri = null;

    public static Uri getContentUri() {
        if (contentUri == null)
            contentUri = Uri.parse("content://" + getAuthority() + "/" + CommendColumns.TABLE_NAME);
        return contentUri;
    }

    public static String getAuthority() {
        return "com.syrilin.commend.provider";
    }

    /**
     * The column names of commendtable; _ID from BaseColumns is the autoincrement key, separate
     * from COLUMN_ID, which the helper stores as a varchar.
     */
    public static final class CommendColumns implements BaseColumns {

        public static final String TABLE_NAME = "commendtable";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_LINK = "link";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_DELETABLE = "isDelAbled";
        public static final String COLUMN_IS_DESKTOP = "isDeskTop";
        public static final String COLUMN_DELETED_BY_USER = "isDeledByUser";
        public static final String COLUMN_ADDED_BY_USER = "isAddByUser";
        public static final String COLUMN_SITE_INDEX = "siteIndex";
        public static final String COLUMN_PAGE = "page";
        public static final String COLUMN_IS_NEW = "isNew";
        public static final String COLUMN_SCRIPT_SHOW_STATE = "script_show_state";
        public static final String COLUMN_SCRIPT_TYPE = "scriptType";
        public static final String COLUMN_ICON_TYPE = "icon_type";
        public static final String COLUMN_SCRIPT_DOWN_URL = "scriptDownUrl";//脚本下载地址
        public static final String COLUMN_SCRIPT_FILE_MD5 = "scriptFileMd5";//脚本文件md5
        public static final String COLUMN_JUMP_TYPE = "jump_type";//跳转类型
        /**
         * A sort clause that orders rows by siteIndex from highest to lowest, ready to pass as a
         * sortOrder.
         */
        public static final String SITE_INDEX_DESC_ORDER = COLUMN_SITE_INDEX + " desc";
        public static final String COLUMN_MOVED_BY_USER = "moved_by_user";
        public static final String COLUMN_JUMP_BACK_URL = "jump_backurl";//跳转回调的url
        public static final String COLUMN_JUMP_LOGIN_STATUS = "jump_loginstatus";//跳转登录状态
        public static final String COLUMN_JUMP_CHANNEL = "jump_channel";//跳转来源渠道号
        public static final String COLUMN_JUMP_TITLE = "jump_title";//跳转弹框title
        public static final String COLUMN_JUMP_TOAST = "jump_toast";//跳转toast
    }
}
