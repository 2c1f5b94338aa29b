/*
 * Shared helpers for the browser: reading the private-browsing and no-image preferences, returning
 * a URL to a calling activity, looking up a bookmark title by URL, sharing a page or an image
 * through system intents, and joining SQL where clauses. Private browsing is held both in a static
 * field and in the default preferences, and these two sources are read and written independently.
 * The image share task runs on the UI thread around a background step and hands its result to
 * ApplicationUtils.
 */
package com.syrilin.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syrilin.provider.BrowserContract;
import com.syrilin.setting.DaoHangSettings;

public class BrowserUtil {
    public static final String DefaultBrowserURL = "http://m.2345.com/?DefaultBrowserURL";

    /**
     * Read once from DaoHangSettings when this class loads and changed afterwards only through
     * setisInPrivate.
     */
    public static boolean isInPrivate = DaoHangSettings.getInstance().useInprivate();

    /**
     * Each thread gets its own Options object, so decode settings are not shared between threads.
     */
    static ThreadLocal<BitmapFactory.Options> sOptions = new ThreadLocal<BitmapFactory.Options>() {

        @Override
        protected BitmapFactory.Options initialValue() {
            return new BitmapFactory.Options();
        }
    };

    /**
     * Reads the same "nochartpattern" file and key that LoadUrlUtil.loadUrlNoMode passes on as the
     * "mode" extra.
     */
    public static boolean isNoImgModel(Context context) {
        SharedPreferences preference = context.getSharedPreferences(
                "nochartpattern", Context.MODE_PRIVATE);
        return preference.getBoolean("NoChartPatterns", false);
    }

    public static void setisInPrivate(boolean is) {
        isInPrivate = is;
    }

    /**
     * Reads the default preferences, not the static field of the same name.
     */
    public static boolean isInPrivate(Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("InPrivate", false);
    }

    /**
     * Hands the URL back as the activity result and closes the activity; the caller receives it in
     * its result callback.
     */
    public static void gotoweb(Activity activity, String urlstring) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Returns the title of the first non-deleted, non-folder bookmark whose URL matches exactly,
     * or null when the URL is empty or nothing matches.
     */
    public static String isUrlInBookmarks(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Cursor cursor = null;
            String title = null;
            try {
                cursor = context.getContentResolver().query(
                        BrowserContract.Bookmarks.CONTENT_URI, new String[]{
                                "title"
                        }, "url == ? and deleted == '0' and folder== '0'",
                        new String[]{
                                url
                        }, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        title = cursor.getString(cursor
                                .getColumnIndex("title"));
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if the query or read throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return title;
        }
        return null;
    }

    public static int updateInBookmarksTitleByUrl(Context context, String url,
                                                  String title) {
        return 0;
    }

    public static class ShareImageTask extends AsyncTask<String, Void, String> {
        private Activity mContext;
        ProgressDialog mProgressDialog;

        /**
         * The dialog is created and shown in the constructor, so the task must be built on the UI
         * thread.
         */
        public ShareImageTask(Activity mContext) {
            this.mContext = mContext;
            mProgressDialog = ProgressDialog.show(mContext, "稍等", "正在准备分享...");
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before sharing so the dialog is gone whether sharing succeeds or fails; a
            // null result shows the failure toast instead.
            mProgressDialog.dismiss();
            if (result != null) {
                ApplicationUtils.shareImage(mContext, result + "");
            } else {
                ApplicationUtils.showToastShort(mContext, "分享失败,无法获取到图片");
            }
            super.onPostExecute(result);
        }

    }

    public static void chooseDialogBrowser(final Activity mActivity) {

    }

    public static void sendShortcutToDesktop(Context context, String urltitle, String urlString) {



    }

    public static void sharePage(Activity activity, String title, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // 设置分享内容
        shareIntent.putExtra(Intent.EXTRA_TEXT,title+" "+url+" (2345上网导航)");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // With no app able to take the share, the exception is swallowed and nothing happens.
        try {
            activity.startActivity(Intent.createChooser(shareIntent, "分享"));
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Joins two where clauses with AND, each in parentheses to keep its own precedence; e.g. "a=1"
     * and "b=2" give "(a=1) AND (b=2)", and an empty side returns the other unchanged.
     */
    public static String concatenateWhere(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        if (TextUtils.isEmpty(b)) {
            return a;
        }
        return "(" + a + ") AND (" + b + ")";
    }
}
