/*
 * Keeps a process-wide set of URLs that a remote lookup has reported as blacklisted, and answers
 * whether a URL is in that set. checkUrl tells the registered listener that the URL is pending,
 * then sends the encoded URL to the query endpoint. BlackUrlCallback later reports the outcome
 * through the same listener. On an error or an empty body it reports removal. When the reply's
 * status is true it adds the URL to the set and calls onHandleBlacklist; otherwise it calls the
 * add callback. isBlacklisted only reads the set and never starts a lookup, so a URL shows up
 * there only after its query has succeeded.
 */
package com.veltetor.blacklist;

import android.text.TextUtils;

import com.veltetor.base.util.LogUtil;
import com.veltetor.webframe.UrlUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public class BlackListHelper {

    private ArrayList<String> urls = new ArrayList<String>();
    /**
     * Only successful lookups in BlackUrlCallback fill this set, and its entries are the raw,
     * unencoded URLs that were passed to checkUrl.
     */
    public HashSet<String> blacklist = new HashSet<String>();

    private static final String WHITE_SITES_PATH = "data/white_sites";
    public static final String BLACKLIST_PAGE_URL = "file:///android_asset/html/blacklist_page.html";
    private static final String QUERY_URL = "https://blacklist.example/query_mobile.php";

    /**
     * volatile lets the double-checked locking in getInstance give other threads a fully built
     * instance without taking the lock on every call.
     */
    private static volatile BlackListHelper instance;

    private BlackListHelper() {

    }

    public static BlackListHelper getInstance() {
        if (instance == null) {
            synchronized (BlackListHelper.class) {
                if (instance == null) {
                    instance = new BlackListHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isBlacklisted(String url) {
        BlackListHelper instance = getInstance();
        if (instance == null)
            return false;

        return instance.matchesBlacklist(url);
    }

    /**
     * The next getInstance builds a fresh helper with an empty set and no listener, and callbacks
     * still pending report to that new helper because they look it up through getInstance.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Held weakly so the helper does not keep the listener alive; once the listener is collected,
     * notifications are skipped.
     */
    private WeakReference<OnResponseListener> listener;

    public void setOnResponseListener(OnResponseListener responseListener) {
        this.listener = new WeakReference<OnResponseListener>(responseListener);
    }

    public interface OnResponseListener {
        void onHandleBlacklist();

        void onHandleAddUrlToMap(String url);

        void onHandleRemoveUrlFromMap(String url);
    }

    /**
     * Only the query parameter carries the encoded form; the listener calls and the callback use
     * the raw URL, so set entries match the string the caller passed.
     */
    public void checkUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        String u = UrlUtil.encodeUrl(url);
        LogUtil.d("wb", "encode url:" + u);
        try {
            if (listener != null) {
                OnResponseListener onResponseListener = listener.get();
                if (onResponseListener != null)
                    onResponseListener.onHandleAddUrlToMap(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        network.http.client.HttpClient.request(QUERY_URL,
                new HttpParams("url", u),
                new BlackUrlCallback(url));

    }

    private boolean matchesBlacklist(String url) {
        if (TextUtils.isEmpty(url) || url.length() < 1) return false;

        return blacklist.contains(url) || blacklist.contains(url + "/") || blacklist.contains(url.substring(0, url.length() - 1));
    }

    /**
     * Static, so it holds no helper of its own and reaches whichever instance getInstance returns
     * when the reply arrives.
     */
    static class BlackUrlCallback extends network.http.client.callback.HttpCallback<BlackUrlResponse> {

        String url;

        public BlackUrlCallback(String u) {
            url = u;
        }

        @Override
        public void onError(Response<BlackUrlResponse> response) {
            super.onError(response);
            try {
                BlackListHelper instance = getInstance();
                if (instance == null)
                    return;

                if (instance.listener != null) {
                    OnResponseListener onResponseListener = instance.listener.get();
                    if (onResponseListener != null)
                        onResponseListener.onHandleRemoveUrlFromMap(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSuccess(Response<BlackUrlResponse> response) {
            super.onSuccess(response);
            try {
                BlackListHelper instance = getInstance();
                if (instance == null)
                    return;
                BlackUrlResponse res = response.body();
                if (res == null) {
                    OnResponseListener onResponseListener = instance.listener.get();
                    if (onResponseListener != null)
                        onResponseListener.onHandleRemoveUrlFromMap(url);
                    return;
                }
                if (res.isStatus()) {
                    instance.blacklist.add(url);
                    if (instance.listener != null) {
                        OnResponseListener onResponseListener = instance.listener.get();
                        if (onResponseListener != null)
                            onResponseListener.onHandleBlacklist();
                    }
                } else {
                    if (instance.listener != null) {
                        OnResponseListener onResponseListener = instance.listener.get();
                        if (onResponseListener != null)
                            onResponseListener.onHandleAddUrlToMap(url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
