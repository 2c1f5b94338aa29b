/*
 * Exposes methods to page JavaScript under NOVEL_CALL_BACK. They pass back the stored "mybooks"
 * value, report a finished write, return the signed-in user as JSON, and start a sign-in. Storage
 * results go through CallbackHandler, which is bound to the thread that built this object, so
 * InfoListener runs there rather than on the bridge thread. User and sign-in calls are allowed
 * only when isNovelPage passes. A finished sign-in, or a valid session without a novel token,
 * starts a local storage sync through a new LocalStorageProvider.
 */
package com.veltetor.module.novel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.account.model.NovelAccountJsModel;
import com.veltetor.base.model.INoProGuard;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.jsbridge.H5Preloader;
import com.veltetor.usercenter.LoginSourceCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.webview_checkmode.BrowserWebView;
import com.zendevan.library1.model.User;

import java.lang.ref.WeakReference;

public class NovelJsCallback implements INoProGuard {
    public static final String NOVEL_CALL_BACK = "NovelCallback2345";

    /**
     * Built by the constructor on the calling thread, whose Looper it uses.
     */
    private CallbackHandler mHandler;
    private Context mContext;
    /** A tab's web view, whose page must be a novel page; null for the browser's own hidden pages. */
    private BrowserWebView mPage;

    public static final int MSG_GET_LOCAL_STORAGE = 0;
    public static final int MSG_SET_LOCAL_STORAGE = 1;

    /**
     * May be null; the handler then drops incoming results.
     */
    private InfoListener mListener;

    public NovelJsCallback(Context context) {
        this.mContext = context;
        mHandler = new CallbackHandler(this);
    }

    public NovelJsCallback(Context context, BrowserWebView page) {
        this(context);
        mPage = page;
    }

    /** Only the novel home and reader pages may read the user or sign in. */
    private boolean isNovelPage() {
        // An object built without a page is treated as a novel page.
        if (mPage == null) {
            return true;
        }
        // A null pageUrl becomes "null", which parses with no host, so the check fails.
        String host = Uri.parse(String.valueOf(mPage.pageUrl)).getHost();
        // The page passes only if its host equals the host of the preloaded novel URL or of
        // NOVEL_HOST.
        return host != null && (host.equals(Uri.parse(H5Preloader.getNovelUrl()).getHost())
                || host.equals(Uri.parse(NovelNumberFormatter.NOVEL_HOST).getHost()));
    }


    @JavascriptInterface
    public void getInfoFromLocalStorage(String content) {
        // Bridge calls arrive off the main thread, so the content is posted as a message instead
        // of calling the listener directly.
        Message msg = new Message();
        msg.what = MSG_GET_LOCAL_STORAGE;
        msg.obj = content;
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Default answer for pages that are not novel pages and for users with no novel token.
        String json = "{\"ok\":false}";
        if (!isNovelPage()) {
            return json;
        }
        if (AccountPrefs.getInstance().hasNovelsToken()) {
            // 已登录
            NovelAccountJsModel result = AccountPrefs.getInstance().buildNovelAccountJs();
            if (result != null) {
                try {
                    json = JSON.toJSONString(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // A token with no buildable account model yields an empty string, not the default
                // JSON.
                return "";
            }
        } else if (AccountPrefs.getInstance().isSessionValid() && mContext instanceof Activity) {
            // 未登录但 session 有效，同步本地存储
            LocalStorageProvider localStorageProvider = new LocalStorageProvider((Activity) mContext);
            NovelsHelper.syncLocalStorage(localStorageProvider, false, false);
        }
        // When a sync was started above, this call still returns {"ok":false}.
        return json;
    }


    @JavascriptInterface
    public void novelLogin() {
        if (mContext != null && mContext instanceof Activity && isNovelPage()) {
            final Activity activity = (Activity) mContext;
            if (ActivityUtil.isActivityAlive(activity)) {
                // Sign-in finishes later, so the callback checks again that the activity is alive
                // before syncing.
                UserCenterManager.getInstance().login(true, new LoginSourceCallBack("ld_login_fromNovel") {

                    @Override
                    protected void onLoginComplete(String source, User user, int loginedSource) {
                        if (ActivityUtil.isActivityAlive(activity)) {
                            NovelsHelper.syncLocalStorage(new LocalStorageProvider(activity), false, false);
                        }
                    }
                });
            }
        }

    }

    @JavascriptInterface
    public void setInfo2LocalStorage() {
        mHandler.sendEmptyMessage(MSG_SET_LOCAL_STORAGE);
    }

    public static class CallbackHandler extends Handler {

        /**
         * Weak, so queued messages do not keep a discarded callback alive.
         */
        WeakReference<NovelJsCallback> callbackRef;

        public CallbackHandler(NovelJsCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callbackRef.get() == null || msg == null) {
                return;
            }

            // The listener is read when the message is handled, so one set after sending still
            // receives it.
            InfoListener listener = callbackRef.get().mListener;

            switch (msg.what) {
                case MSG_GET_LOCAL_STORAGE:
                    if (listener != null)
                        listener.onLocalStorageReceived((String) msg.obj);
                    break;
                case MSG_SET_LOCAL_STORAGE:
                    if (listener != null)
                        listener.onSetLocalStorageSuccessed();
                    break;
            }

        }
    }

    public void setListener(InfoListener listener) {
        this.mListener = listener;
    }

    /**
     * The received flag methods let LocalStorageProvider stop scheduling reads once a result has
     * arrived.
     */
    public interface InfoListener {

        void onLocalStorageReceived(String info);

        void onSetLocalStorageSuccessed();

        boolean receivedLocalStorageInfo();
        void resetReceivedLocalStorageInfo();
    }

}
