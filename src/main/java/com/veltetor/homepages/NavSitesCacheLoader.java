/*
 * Fetches the navigation-site configuration from the server, stores it when its version changes,
 * and reports to a NavSitesFragment handler with message what 7. requestData checks the network,
 * then posts the request 200 ms later. FirstPageCallback hands a successful body to handleResponse
 * on a new thread. handleResponse saves the sites and background, rebuilds the envelope from the
 * stored sites and sends it. Offline and failed requests send what 7 with no object. A success
 * whose body is null sends nothing. The static mNavsites is shared by every loader instance and
 * keeps the last envelope built.
 */
package com.veltetor.homepages;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.veltetor.Browser;
import com.veltetor.BrowserDefaultData;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.commwebsite.CommendSite;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.homepages.model.NavSiteBean;
import com.veltetor.homepages.model.NavSitesEnvelop;
import com.veltetor.homepages.weather.HomeWeatherBgManager;
import com.veltetor.utils.HttpRequestHelper;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class NavSitesCacheLoader
{
    public static final String ROW_COUNT_KEY = "sp_nav_site_row_count";
    private static final String VERSION_CODE_KEY = "sp_nav_site_version_code";

    private NavSitesFragment.NavSitesHandler mListener;
    /**
     * Static, so a response that fails to parse or has no envelope sends the previous envelope
     * again, or null if none was built yet.
     */
    private static NavSitesEnvelop mNavsites;

    public NavSitesCacheLoader(NavSitesFragment.NavSitesHandler listener)
    {
        this.mListener = listener;
    }

    public static NavSitesEnvelop readCachedEnvelop()
    {
        try {
            // Parses the bundled default navigation JSON; any parse failure yields null instead of
            // throwing.
            return JSON.parseObject(BrowserDefaultData.getNavigationJson(), NavSitesEnvelop.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class FirstPageCallback extends StringCallback
    {

        NavSitesFragment.NavSitesHandler mListener;

        public FirstPageCallback(NavSitesFragment.NavSitesHandler listener)
        {
            mListener = listener;
        }

        @Override
        public void onError(com.lzy.okgo.model.Response<String> response)
        {
            super.onError(response);

            TJUtils.logEvent("first_page_get_data_error");
            if (mListener != null) {
                Message message = Message.obtain();
                message.what = 7;
                mListener.sendMessage(message);
            }

        }

        @Override
        public void onSuccess(com.lzy.okgo.model.Response<String> response)
        {
            final String body = response.body();
            // A null body returns without sending any message, unlike onError, so the handler
            // hears nothing in this case.
            if (body == null) {
                return;
            }

            // Parsing and the saving to preferences and site storage run off the calling thread;
            // the result reaches the handler as a Message.
            new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handleResponse(body, mListener);
                    }
                }
            ).start();

        }

    }

    private static void handleResponse(String response, NavSitesFragment.NavSitesHandler listener)
    {
        if (response != null)
        {
            NavSiteBean navSiteBean = null;
            try
            {
                navSiteBean = JSON.parseObject(response, NavSiteBean.class);
                if (navSiteBean != null && navSiteBean.envelop != null)
                {
                    NavSitesEnvelop newEnvelop = navSiteBean.envelop;
                    boolean isDataChanged = true;

                    // The stored version defaults to "0". Example: stored "0" and server "15"
                    // differ, so "15" is saved along with the row count and the sites.
                    String storedVersionCode = PreferenceUtils.getString(CompatBrowser.getApplication(), VERSION_CODE_KEY, "0");
                    // A null server version always takes the else branch, and then isDataChanged
                    // stays false, because the first-launch check also needs a non-null version.
                    if (newEnvelop.versionCode != null && !TextUtils.equals(newEnvelop.versionCode, storedVersionCode)) {
                        PreferenceUtils.putString(CompatBrowser.getApplication(), VERSION_CODE_KEY, newEnvelop.versionCode);
                        // saveSites
                        NavSitesPager.setRowCount(newEnvelop.rowsCount);
                        // Sites are converted with deletable set from their locked flag, then
                        // reordered and saved before being read back below.
                        List<CommendSite> navSites = NavSitesPager.toSiteBeansForEdit(newEnvelop.data);
                        NavSiteUpdateManager.reorderAndSaveSites(navSites);

                    } else {
                        isDataChanged = false;
                        // 第一次启动app 默认网站
                        if (newEnvelop.data != null && newEnvelop.data.size() > 0 && newEnvelop.versionCode != null) {
                            // Same version as stored, but on the first launch after an update, the
                            // UI is still told to refresh with the non-empty data.
                            if (Browser.isFirstLaunchSinceUpdate()) {
                                isDataChanged = true;
                            }
                        }
                    }

                    NavSitesEnvelop envelop = null;
                    // The envelope sent to the UI is rebuilt from the stored sites, not taken from
                    // the response, so it reflects what reorderAndSaveSites kept.
                    List<CommendSite> sites = NavSiteUpdateManager.getNavSites();
                    envelop = NavSitesPager.fromSiteBeans(sites);
                    envelop.shouldRefresh = isDataChanged;

                    mNavsites = envelop;
                }

                // Only the first background entry is applied; a missing or empty list, or a null
                // parse result, clears the weather background.
                if (navSiteBean != null && navSiteBean.backGroundData != null
                    && navSiteBean.backGroundData.mDatas != null && navSiteBean.backGroundData.mDatas.size() > 0) {

                    HomeWeatherBgManager.getInstance().setWeatherBg(navSiteBean.backGroundData.mDatas.get(0));
                } else {
                    HomeWeatherBgManager.getInstance().clearWeatherBg();
                }
            } catch (Exception e) {
                // Only JSON parse errors are logged as a statistics event; any other exception is
                // just printed, and the message below is still sent.
                if (e instanceof JSONException) {
                    TJUtils.logEvent("first_page_data_parse_error");
                }
                e.printStackTrace();
            }

        }
        if (listener != null) {
            Message message = Message.obtain();
            message.what = 7;
            message.obj = mNavsites;
            listener.sendMessage(message);

        }
    }

    synchronized void requestData()
    {
        if (NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication(), false)) {
            // The Handler binds to the calling thread's Looper, so requestData must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HttpRequestHelper.requestNavSites(new FirstPageCallback(mListener));
                }
            }, 200);
        } else {
            if (mListener != null) {
                Message message = Message.obtain();
                message.what = 7;
                mListener.sendMessage(message);
            }
        }
    }

    public static List<NavSite> truncateToPageSize(List<NavSite> sites)
    {
        List<NavSite> truncated = new ArrayList<>();
        if (sites == null || sites.size() == 0) {
            return truncated;
        }
        // Example: with 6 sites per page and 10 sites, the first 6 are copied. The result is
        // always a new list, empty for null or empty input.
        if (sites.size() > HomePageMainFragment.sSitesPerPage) {
            truncated.addAll(sites.subList(0, HomePageMainFragment.sSitesPerPage));
        } else {
            truncated.addAll(sites);
        }
        return truncated;
    }

}
