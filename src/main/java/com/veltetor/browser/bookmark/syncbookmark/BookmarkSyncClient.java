/*
 * Sends bookmark sync requests to the sync server and hands each reply to the AbsCallback passed
 * in. Each request method builds key=value fields joined by "|\t|" and encrypts them with
 * SyncCodec.encrypt. It then posts the result as "postdata" together with the plain uid, and sends
 * nothing when encryption returns empty text. Before each request, the account's user cookie is
 * saved as an "I=" cookie for BASE_URL, and routeUrl may point the call at a debug host.
 * moveBookmark, editBookmark and deleteBookmark turn the folder ids "10000" and "10001" into real
 * ids and write those back into the passed item. initBookmarkSync picks BookmarkInitChecker or
 * BookmarkInitCreator based on the stored root folder id and folder id.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.veltetor.account.AccountCenter;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.BrowserSettings;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.http.request.TaskHttpClient;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 与服务器进行同步收藏的功能。
 */
public class BookmarkSyncClient {
    static final String TAG = "BookMarkClient";

    /**
     * Every endpoint below is built on this prefix, routeUrl swaps only this prefix for a debug
     * host, and setUidCookie scopes the cookie to this host.
     */
    private static final String BASE_URL = "https://sync.bookmarks.example";
    private static final String DOWNLOAD_URL = BASE_URL + "/mobilefav/browser/download.php";//登录，同步服务器收藏到手机端
    private static final String DO_URL = BASE_URL + "/mobilefav/browser/do.php";//识别 ，用于版本号获取
    private static final String UPLOAD_URL = BASE_URL + "/mobilefav/browser/upload.php";//手机收藏同步到服务器
    private static final String FOLDER_URL = BASE_URL + "/mobilefav/browser/folder.php";//创建文件夹
    private static final String LINK_URL = BASE_URL + "/mobilefav/browser/link.php";//操作收藏

    /**
     * Saves the cookie first and then issues the request on the routed URL, so the cookie is
     * already stored when the request starts; the only result is what TaskHttpClient delivers to
     * baseCallback.
     */
    private static void sendSyncRequest(String url, HttpParams params, AbsCallback baseCallback) {
        // If getUserCookie returns null, string concatenation produces the text "I=null", and that
        // value is still saved.
        String uidCookie = "I=" + AccountCenter.AccountPrefs.getInstance().getUserCookie();
        setUidCookie(uidCookie);

        TaskHttpClient.request(routeUrl(url), params, baseCallback);
    }

    /**
     * The request address on the debug server host when one is set (ServerUrlConfig), else url.
     */
    static String routeUrl(String url) {
        // Example: with a debug host H, BASE_URL + "/mobilefav/browser/do.php" becomes H +
        // "/mobilefav/browser/do.php"; a null host or a URL with a different prefix is returned
        // unchanged.
        String debugHost = com.veltetor.utils.ServerUrlConfig.getDebugHost();
        if (debugHost != null && url.startsWith(BASE_URL)) {
            return debugHost + url.substring(BASE_URL.length());
        }
        return url;
    }

    /**
     * 版本检测与新建文件夹使用,请求前写入cookie
     */
    private static void sendSyncRequestWithCheck(String url, HttpParams params, AbsCallback baseCallback) {
        String uidCookie = "I=" + AccountCenter.AccountPrefs.getInstance().getUserCookie();
        setUidCookie(uidCookie);

        TaskHttpClient.request(routeUrl(url), params, baseCallback);
    }

    /**
     * Returns at once; a new thread sleeps 5000 ms and then calls downloadBookmarks, so the
     * request never starts on the caller's thread.
     */
    public static void downloadAfterDelay(final AbsCallback baseCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);//延迟5s 执行download命令
                    downloadBookmarks(baseCallback);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep skips the download entirely, and the callback
                    // is never called.
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * The download payload carries only the uid; passid travels as a plain parameter beside it.
     */
    public static void downloadBookmarks(AbsCallback baseCallback) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        // When no uid is stored, the literal text "null" is used as the uid, both in the encrypted
        // payload and in the plain parameter; the other methods read the uid the same way.
        String uid = sp.getString("uid", "null");
        String postdata = "uid=" + uid;
        String postEncodeData = SyncCodec.encrypt(postdata);
        // Empty encryption output means no request is sent and the callback is never called.
        if (!TextUtils.isEmpty(postEncodeData)) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            // Here the cipher text is posted as it is, while every other request passes it through
            // URLEncoder first.
            map.put("postdata", postEncodeData);
            String passid = AccountCenter.AccountPrefs.getValue("passid");
            map.put("passid",passid);

            HttpParams params = new HttpParams();
            params.put(map);
            sendSyncRequest(DOWNLOAD_URL, params, baseCallback);
        }
    }

    /**
     * 保存当前的Cookie
     */
    public static void setUidCookie(String value){
        // Cookie.parse takes its default domain from this URL, so the "I=" value is stored for the
        // BASE_URL host.
        HttpUrl url = HttpUrl.parse(BASE_URL);
        if (url != null) {
            Cookie cookie = Cookie.parse(url, value);
            List<Cookie> list = new ArrayList<Cookie>();
            list.add(cookie);
            com.veltetor.account.manager.CookieManagerHelper.saveCookies(url, list);
        }
    }

    /**
     * 版本检测。
     */
    public static void checkVersion(AbsCallback baseCallback) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        String uid = sp.getString("uid", "null");

        // act=check selects the version query on DO_URL; the reply goes only to baseCallback.
        String postdata = "uid=" + uid + "|\t|act=check";
        String postEncodeData = SyncCodec.encrypt(postdata);
        if (!TextUtils.isEmpty(postEncodeData)) {
            // The one-argument URLEncoder.encode uses the platform default charset, whereas move,
            // edit and delete name UTF-8 explicitly.
            String postCodes = URLEncoder.encode(postEncodeData);
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("postdata", postCodes);
            String passid = AccountCenter.AccountPrefs.getValue("passid");
            map.put("passid",passid);
            LogUtil.d(TAG,"版本检测 uid:"+uid+" postdata:"+postCodes);

            HttpParams params = new HttpParams();
            params.put(map);
            sendSyncRequestWithCheck(DO_URL, params, baseCallback);
        }
    }

    /**
     * 同步手机收藏至服务器。
     */
    public static boolean uploadBookmarks(Context context, AbsCallback baseCallback) {
        // Returns true only when a request was actually issued, that is, exportFavorites gave
        // non-empty text and encryption gave non-empty output; true says nothing about whether the
        // server accepted it.
        boolean result = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sp.getString("uid", "null");
        String fav = SyncCodec.exportFavorites(context);
        if (!TextUtils.isEmpty(fav)) {
            // isrecover=false appears both inside the encrypted payload and as a plain parameter;
            // no passid is sent with uploads.
            String postdata = "uid=" + uid + "|\t|isrecover=false" + "|\t|fav=" + fav;
            String postEncodeData = SyncCodec.encrypt(postdata);
            if (!TextUtils.isEmpty(postEncodeData)) {
                String postCodes = URLEncoder.encode(postEncodeData);
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("isrecover", "false");
                map.put("postdata", postCodes);
                HttpParams params = new HttpParams();
                params.put(map);
                sendSyncRequest(UPLOAD_URL, params, baseCallback);
                result = true;
            }
        }

        return result;
    }


    /**
     * Nothing is sent when the item or its parentId is null, and in that case the callback is
     * never called.
     */
    public static void moveBookmark(Context context, BookmarkJsonItem jsonItem, AbsCallback baseCallback) {
        if (jsonItem == null) return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sp.getString("uid", "null");
        String ver = SyncCodec.getVersion();
        String path = null;// 起始文件夹，为了确认匹配唯一
        String fid = jsonItem.parentId;// 起始文件夹Id，为确认匹配唯一
        String toPath = null;// 目标文件夹，目标唯一
        // In every branch below, path ends equal to to_path and fid ends equal to to_fid, so the
        // destination fields repeat the source folder and to_index carries the target position.
        String toFid = fid;
        if (fid != null) {
            // Folder ids are resolved as follows: "0" gives an empty path; "10000" takes the
            // folder id and name from BrowserSettings; "10001" becomes root "0" with an empty
            // path; any other id gives "id\tname", e.g. parentId "37" and parentName "News" give
            // path "37\tNews".
            if (TextUtils.equals(jsonItem.parentId, "0")) {
                path = "";
                toPath = "";
            } else if (TextUtils.equals(jsonItem.parentId, "10000")) { //构成：从默认文件夹，移动第一个收藏
                // Writes into jsonItem itself, so after the call the caller's item holds the
                // resolved id and name instead of "10000".
                jsonItem.parentId = BrowserSettings.getInstance().getFolderId();
                fid = jsonItem.parentId;
                jsonItem.parentName = BrowserSettings.getInstance().getFolderName();
                toPath = jsonItem.parentId + "\t" + jsonItem.parentName;//收藏列表页的item 取出是与这条命令目标文件夹相匹配的
                path = toPath;
                toFid = fid;
            } else if (TextUtils.equals(jsonItem.parentId, "10001")) {
                jsonItem.parentId = "0";
                toPath = "";
                path = toPath;
                fid = jsonItem.parentId;
                toFid = fid;
            } else {
                toPath = jsonItem.parentId + "\t" + jsonItem.parentName;
                path = toPath;
                toFid = fid;
            }

            // Example with uid 5 in folder 37 "News":
            // "uid=5|\t|act=move|\t|path=37\tNews|\t|to_path=37\tNews|\t|fid=37|\t|to_fid=37|\t|ver=...";
            // values are concatenated as they are, without escaping.
            String postdata = "uid=" + uid
                    + "|\t|act=move"
                    + "|\t|path=" + path
                    + "|\t|to_path=" + toPath
                    + "|\t|fid=" + fid
                    + "|\t|to_fid=" + toFid
                    + "|\t|ver=" + ver
                    + "|\t|to_index=" + jsonItem.toIndex//移动到的最终位置
                    + "|\t|title=" + jsonItem.title
                    + "|\t|url=" + jsonItem.url;
            LogUtil.d(TAG, " 结果是： " + postdata);
            String postEncodeData = SyncCodec.encrypt(postdata);
            if (!TextUtils.isEmpty(postEncodeData)) {
                try {
                    // If UTF-8 were unsupported, the exception is only printed and the unescaped
                    // cipher text is still sent.
                    postEncodeData = URLEncoder.encode(postEncodeData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LogUtil.d(TAG, " 加密后结果是： " + postEncodeData);

                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("postdata", postEncodeData);
                String passid = AccountCenter.AccountPrefs.getValue("passid");
                map.put("passid",passid);

                HttpParams params = new HttpParams();
                params.put(map);
                sendSyncRequest(LINK_URL, params, baseCallback);
            }
        }
    }

    /**
     * 编辑收藏
     */
    public static void editBookmark(Context context, BookmarkJsonItem jsonItem, AbsCallback statusListener) {
        // Resolves the folder the same way as moveBookmark and rewrites jsonItem for "10000" and
        // "10001"; it sends the new url and title together with oldurl and oldtitle.
        if (jsonItem == null) return;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sp.getString("uid", "null");
        String ver = SyncCodec.getVersion();
        String path = null;
        String fid = jsonItem.parentId;// 起始文件夹
        if (fid != null) {
            if (TextUtils.equals(jsonItem.parentId, "0")) {
                path = "";
            } else if (TextUtils.equals(jsonItem.parentId, "10000")) {
                jsonItem.parentId = BrowserSettings.getInstance().getFolderId();
                jsonItem.parentName = BrowserSettings.getInstance().getFolderName();
                path = jsonItem.parentId + "\t" + jsonItem.parentName;
            } else if (TextUtils.equals(jsonItem.parentId, "10001")) {
                jsonItem.parentId = "0";
                path = "";
            } else {
                path = jsonItem.parentId + "\t" + jsonItem.parentName;
            }

            // fid is read from jsonItem.parentId after the rewrite above, not from the local fid,
            // so neither "10000" nor "10001" reaches the server.
            String postdata = "uid=" + uid +
                    "|\t||\t|act=edit" +
                    "|\t|ver=" + ver +
                    "|\t|fid=" +jsonItem.parentId +
                    "|\t|path=" + path +
                    "|\t|url=" + jsonItem.url +
                    "|\t|title=" + jsonItem.title +
                    "|\t|oldurl=" + jsonItem.oldUrl +
                    "|\t|oldtitle=" + jsonItem.oldTitle;
            LogUtil.d(TAG, " 结果是： " + postdata);
            String postEncodeData = SyncCodec.encrypt(postdata);

            if (!TextUtils.isEmpty(postEncodeData)) {
                try {
                    // On an encoding failure, the unescaped cipher text is sent, just as in
                    // moveBookmark.
                    postEncodeData = URLEncoder.encode(postEncodeData, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LogUtil.d(TAG, " 加密后结果是： " + postEncodeData);

                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("postdata", postEncodeData);
                map.put("passid", AccountCenter.AccountPrefs.getValue("passid"));
                HttpParams params = new HttpParams();
                params.put(map);
                sendSyncRequest(LINK_URL, params, statusListener);
            }
        }
    }

    /**
     * Creates a root-level folder (fid=0, empty path) named after the folder name in
     * BrowserSettings; the version comes from getSyncVersion, not from getVersion as in move, edit
     * and delete.
     */
    public static void addFolder(AbsCallback baseCallback) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        String uid = sp.getString("uid", "null");

        // The folder name is URL-encoded inside the plain payload, and the encrypted result is
        // URL-encoded again before posting.
        String postdata = "uid=" + uid +
                "|\t|act=add" +
                "|\t|ver=" + SyncCodec.getSyncVersion() +
                "|\t|fid=0" +
                "|\t|path=" + "" +
                "|\t|name=" + URLEncoder.encode(BrowserSettings.getInstance().getFolderName());
        LogUtil.d(TAG, " 加密前结果是： " + postdata);

        String postEncodeData = SyncCodec.encrypt(postdata);
        LogUtil.d(TAG, " 加密后结果是： " + postEncodeData);
        if (!TextUtils.isEmpty(postEncodeData)) {
            String postCodes = URLEncoder.encode(postEncodeData);
            LogUtil.d(TAG, " 加密后encode结果是： " + postCodes);

            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            // No passid is sent here, unlike download, check, move, edit and addBookmark.
            map.put("isrecover", "false");
            map.put("postdata", postCodes);

            HttpParams params = new HttpParams();
            params.put(map);

            sendSyncRequestWithCheck(FOLDER_URL, params, baseCallback);
        }
    }

    /**
     * The target folder comes from BrowserSettings rather than from jsonItem.parentId, and the url
     * and title sent are jsonItem.oldUrl and jsonItem.oldTitle.
     */
    public static void addBookmark(Context context, BookmarkJsonItem jsonItem, AbsCallback statusListener) {
        if (jsonItem == null) return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sp.getString("uid", "null");
        String ver = SyncCodec.getSyncVersion();

        String fid = BrowserSettings.getInstance().getFolderId();
        String path = fid + "\t" + BrowserSettings.getInstance().getFolderName();//收藏到默认的数据库folderId
        // While the stored folder id is still "10000", no request is sent and statusListener is
        // never called; only a log line records it.
        if (!TextUtils.equals(fid, "10000")) //文件夹 id 仍为 10000 时不上传
        {
            String postdata = "uid=" + uid +
                    "|\t|act=add" +
                    "|\t|ver=" + ver +
                    "|\t|fid=" + fid +
                    "|\t|path=" + path +
                    "|\t|url=" + jsonItem.oldUrl +
                    "|\t|title=" + jsonItem.oldTitle;

            LogUtil.d(TAG, " 加密前结果是： " + postdata);

            String postEncodeData = SyncCodec.encrypt(postdata);
            if (!TextUtils.isEmpty(postEncodeData)) {
                String postCodes = URLEncoder.encode(postEncodeData);
                LogUtil.d(TAG, " 加密后encode结果是： " + postCodes);
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("isrecover", "false");
                map.put("postdata", postCodes);
                map.put("passid", AccountCenter.AccountPrefs.getValue("passid"));

                HttpParams params = new HttpParams();
                params.put(map);
                sendSyncRequest(LINK_URL, params, statusListener);
            }
        }else{
            LogUtil.d(TAG,"没有移动文件夹，添加出错");
        }

    }

    //文件夹 id 不为 10000 即视为初始文件夹已存在
    private static Boolean isNotDefaultFolder() {
        return !TextUtils.equals(BrowserSettings.getInstance().getFolderId(), "10000");
    }

    /**
     * Both conditions are checked on each call and nothing is cached; initBookmarkSync relies on
     * this as its gate.
     */
    public static Boolean isSyncEnabled(){
        //判断网络，判断是否登录账号
        return NetworkUtils2.isAvailable(CompatBrowser.getApplication(), false)&&AccountCenter.AccountPrefs.getInstance().isSessionValid();
    }



    /**
     * 删除收藏
     */
    public static void deleteBookmark(BookmarkJsonItem jsonItem, AbsCallback statusListener) {
        // Resolves the folder the same way as editBookmark, identifies the entry by serverId plus
        // url and title, and uses the application context because none is passed in.
        if (jsonItem == null) return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        String uid = sp.getString("uid", "null");
        String ver = SyncCodec.getVersion();
        String path = null;
        String fid = jsonItem.parentId;// 起始文件夹
        if (fid != null) {
            if (TextUtils.equals(jsonItem.parentId, "0")) {
                path = "";
            } else if (TextUtils.equals(jsonItem.parentId, "10000")) {
                jsonItem.parentId = BrowserSettings.getInstance().getFolderId();
                jsonItem.parentName = BrowserSettings.getInstance().getFolderName();
                path = jsonItem.parentId + "\t" + jsonItem.parentName;
            } else if (TextUtils.equals(jsonItem.parentId, "10001")) {
                jsonItem.parentId = "0";
                path = "";
            } else {
                path = jsonItem.parentId + "\t" + jsonItem.parentName;
            }

            // fid uses the rewritten jsonItem.parentId, so "10000" is sent as the BrowserSettings
            // folder id and "10001" is sent as "0".
            String postdata = "uid=" + uid
                    + "|\t|act=del"
                    + "|\t|ver=" + ver
                    + "|\t|fid=" + jsonItem.parentId
                    + "|\t|path=" + path
                    + "|\t|id=" + jsonItem.serverId
                    + "|\t|url=" + jsonItem.url
                    + "|\t|title=" + jsonItem.title;
            String postEncodeData = SyncCodec.encrypt(postdata);
            if (!TextUtils.isEmpty(postEncodeData)) {

                try {
                    postEncodeData = URLEncoder.encode(postEncodeData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // No passid is added for deletes.
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("postdata", postEncodeData);
                HttpParams params = new HttpParams();
                params.put(map);

                sendSyncRequest(LINK_URL, params, statusListener);
            }
        }
    }

    /**
     * Returns false without starting anything when there is no network or no valid session;
     * otherwise it starts exactly one initializer and returns true right away, before that
     * initializer finishes.
     */
    public static boolean initBookmarkSync(Context context, Handler handler) {
        if (context == null) {
            // A null context falls back to the application, and each initializer is given the
            // application context.
            context = CompatBrowser.getApplication();
        }
        if (BookmarkSyncClient.isSyncEnabled()) {
            // Decision: a non-zero root folder id with a folder id other than "10000" runs the
            // checker; a non-zero root id with folder "10000", or a root id of 0, runs the
            // creator.
            if (isInitialized()) { //对于曾经初始过的

                    if (isNotDefaultFolder()) {
                        LogUtil.w(TAG, "初始文件夹已经存在.....");
                        BookmarkInitChecker checker = new BookmarkInitChecker(handler);
                        checker.start();
                        return true;
                    }else{
                        LogUtil.w(TAG, "初始文件夹不存在.....");
                        BookmarkInitCreator creator = new BookmarkInitCreator(context.getApplicationContext(), handler);
                        creator.start();
                        return true;
                    }
            }else { //上次未初始化成功,则新建

                LogUtil.w(TAG, "上一次初始化未成功.....");
                BookmarkInitCreator creator = new BookmarkInitCreator(context.getApplicationContext(), handler);
                creator.start();
                return true;
            }
        } else {
            return false;
        }
    }


    //根文件夹 id 不为 0 即视为已初始化
    private static Boolean isInitialized() {
        Long folderId = BrowserSettings.getInstance().getRootFolderId();
        return folderId != 0;
    }

}
