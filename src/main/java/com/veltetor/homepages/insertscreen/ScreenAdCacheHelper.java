/*
 * Keeps a local cache of server-delivered operation ads for three slots (cold open screen, hot
 * open screen and insert screen) in step with the server. Each slot's version string is kept in
 * preferences, and the ad data is kept in OperationAdDataPersistenceManager under a position id.
 * fetchOperationAd sends the stored open-screen and insert versions joined together.
 * OperationAdCallback snapshots all three stored versions when it is created, and on success
 * compares them with each returned slot to decide whether that slot is overwritten, cleared or
 * kept before the data is saved. Request start, error and success each send statistics events for
 * all three slots.
 */
package com.veltetor.homepages.insertscreen;

import android.text.TextUtils;

import app.http.request.callback.ResponseCallback;

import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.Constants;
import com.veltetor.utils.HttpRequestHelper;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * 根据服务下发的运营广告数据维护开屏、插屏的本地缓存
 */
public class ScreenAdCacheHelper {
    //--------------------运营广告开屏、插屏---------------------------------
    private static final String OPEN_SCREEN_VERSION_KEY = "open_screen_version_str";// 开屏广告
    private static final String HOT_OPEN_SCREEN_VERSION_KEY = "hot_open_screen_version_str";// 热启动
    private static final String INSERT_SCREEN_VERSION_KEY = "ad_insert_version_str";//插屏广告

    private static final String HOT_OPEN_VERSION_MARK = "600-";//热启动标识
    private static final String INSERT_VERSION_MARK = "700-";//插屏标识

    /**
     * Package-visible wrapper that clears the cold open-screen version and its persisted data.
     */
    static void resetOpenScreen() {
        clearOpenScreenData();
    }

    static void resetHotOpenScreen() {
        clearHotOpenScreenData();
    }

    /**
     * 清除热启动开屏缓存
     */
    private static void clearHotOpenScreenData() {
        // With the version removed, the next response compares against an empty stored value, so a
        // non-empty server version counts as new.
        PreferenceUtils.remove(CompatBrowser.getApplication(), HOT_OPEN_SCREEN_VERSION_KEY);
        OperationAdDataPersistenceManager.getInstance().removeAdData(Constants.AdPositionIds.getHotOpenScreenId());
    }


    /**
     * 清除插屏缓存
     */
    private static void clearInsertScreenData() {
        PreferenceUtils.remove(CompatBrowser.getApplication(), INSERT_SCREEN_VERSION_KEY);
        OperationAdDataPersistenceManager.getInstance().removeAdData(Constants.AdPositionIds.getInsertScreenId());
    }


    /**
     * 清除开屏缓存
     */
    private static void clearOpenScreenData() {
        PreferenceUtils.remove(CompatBrowser.getApplication(), OPEN_SCREEN_VERSION_KEY);
        OperationAdDataPersistenceManager.getInstance().removeAdData(Constants.AdPositionIds.getOpenScreenId());
    }

    /**
     * 清理所有的开屏、插屏缓存
     */
    public static void clearAllCaches() {
        //清除持久化的所有数据
        PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_ad_data");

        //将版本号清除
        PreferenceUtils.remove(CompatBrowser.getApplication(), OPEN_SCREEN_VERSION_KEY);

        // Unlike clearAllData, this method removes only preference entries and never calls
        // removeAdData.
        PreferenceUtils.remove(CompatBrowser.getApplication(), HOT_OPEN_SCREEN_VERSION_KEY);

        PreferenceUtils.remove(CompatBrowser.getApplication(), INSERT_SCREEN_VERSION_KEY);

    }

    /**
     * 开屏、插屏数据置空
     */

    private static void clearAllData() {
        //清除持久化的所有数据
        PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_ad_data");
        // The position-specific data is removed in addition to the raw preference entry, so all
        // three slots lose both their version and their data.
        clearOpenScreenData(); // 清除开屏缓存
        clearHotOpenScreenData(); // 清除热启动开屏缓存
        clearInsertScreenData();
    }


    public static void fetchOperationAd(OperationAdCallback adCallback) {
        // The hot open-screen version is not sent; for example, open version "a1" and insert
        // version "b2" are sent as "a1b2".
        StringBuilder builder = new StringBuilder();
        builder.append(PreferenceUtils.getString(CompatBrowser.getApplication(), OPEN_SCREEN_VERSION_KEY, ""));
        builder.append(PreferenceUtils.getString(CompatBrowser.getApplication(), INSERT_SCREEN_VERSION_KEY, ""));
        HttpRequestHelper.requestOperationAd(builder.toString(), adCallback);
    }

    public static class OperationAdCallback extends ResponseCallback<OperationADNetData> {

        /**
         * Field initializers run when the callback is constructed, so all comparisons use the
         * versions stored at that moment, not the ones stored when the response arrives.
         */
        String openScreenVersion = PreferenceUtils.getString(CompatBrowser.getApplication(), OPEN_SCREEN_VERSION_KEY, "");
        String hotOpenScreenVersion = PreferenceUtils.getString(CompatBrowser.getApplication(), HOT_OPEN_SCREEN_VERSION_KEY, "");
        String insertScreenVersion = PreferenceUtils.getString(CompatBrowser.getApplication(), INSERT_SCREEN_VERSION_KEY, "");

        @Override
        public void onError(Response<OperationADNetData> response) {
            super.onError(response);
            // A null response is reported with code 0.
            final int code = response != null ? response.code() : 0;
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestfail").type("screenad").column1("" + code).adsource("operate"));
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestfail").type("openad").pageName("clod").column1("" + code).adsource("operate"));
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestfail").type("openad").pageName("hot").column1("" + code).adsource("operate"));
        }


        @Override
        public void onStart(Request<OperationADNetData, ? extends Request> request) {
            super.onStart(request);
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("request").type("screenad").adsource("operate"));
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("request").type("openad").pageName("clod").adsource("operate"));
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("request").type("openad").pageName("hot").adsource("operate"));
        }

        @Override
        public void onSuccess(Response<OperationADNetData> serverRespons) {
            super.onSuccess(serverRespons);
            if (serverRespons == null) {
                return;
            }
            OperationADNetData adNetData = serverRespons.body();
            if (adNetData != null) {
                // A null cache means the whole response can be saved as is; otherwise the response
                // is merged into the cached object, slot by slot.
                OperationADNetData adCacheData = OperationAdDataPersistenceManager.getInstance().getAdData();

                // A slot needs a refresh only when the response contains it and its version
                // differs from the snapshot, e.g. stored "v1" and server "v2" gives true; a slot
                // missing from the response gives false here.
                boolean isKPNeedFresh = adNetData.kaiping != null && !TextUtils.equals(adNetData.kaiping.version, openScreenVersion);

                boolean isHotKPNeedFresh = adNetData.kaipingHot != null && !TextUtils.equals(adNetData.kaipingHot.version, hotOpenScreenVersion);

                boolean isCPANeedFresh = adNetData.chaping != null && !TextUtils.equals(adNetData.chaping.version, insertScreenVersion);

                // With no cache, versions are written only for changed slots, and the full
                // response is saved only if at least one slot changed.
                if (null == adCacheData) {
                    if (isKPNeedFresh) {
                        PreferenceUtils.putString(CompatBrowser.getApplication(), OPEN_SCREEN_VERSION_KEY, adNetData.kaiping.version);
                    }

                    if (isHotKPNeedFresh) {
                        PreferenceUtils.putString(CompatBrowser.getApplication(), HOT_OPEN_SCREEN_VERSION_KEY, adNetData.kaipingHot.version);
                    }

                    if (isCPANeedFresh) {
                        PreferenceUtils.putString(CompatBrowser.getApplication(), INSERT_SCREEN_VERSION_KEY, adNetData.chaping.version);
                    }

                    // refresh operation bean
                    if (isKPNeedFresh || isCPANeedFresh || isHotKPNeedFresh) {
                        OperationAdDataPersistenceManager.getInstance().saveAdData(adNetData, true);
                    }
                } else {
                    // 若此次网络返回的数据中，开屏or插屏item为空，且缓存中有相应item缓存，则需要对相应item的缓存进行清空
                    if (adNetData.kaiping == null && adCacheData.kaiping != null) {
                        // Marking the slot as fresh while the server slot is null makes the block
                        // below copy null into the cache and skip the version write, so the
                        // version key stays removed.
                        isKPNeedFresh = true;
                        adCacheData.kaiping = null;
                        ScreenAdCacheHelper.resetOpenScreen();
                    }

                    if (adNetData.kaipingHot == null && adCacheData.kaipingHot != null) {
                        isHotKPNeedFresh = true;
                        adCacheData.kaipingHot = null;
                        ScreenAdCacheHelper.resetHotOpenScreen();
                    }

                    if (adNetData.chaping == null && adCacheData.chaping != null) {
                        isCPANeedFresh = true;
                        adCacheData.chaping = null;
                        ScreenAdCacheHelper.clearInsertScreenData();
                    }
                    // refresh persistence data
                    if (isKPNeedFresh) {
                        adCacheData.kaiping = adNetData.kaiping;
                        if (adNetData.kaiping != null) {
                            PreferenceUtils.putString(CompatBrowser.getApplication(), OPEN_SCREEN_VERSION_KEY, adNetData.kaiping.version);
                        }
                    }

                    if (isHotKPNeedFresh) {
                        adCacheData.kaipingHot = adNetData.kaipingHot;
                        if (adNetData.kaipingHot != null) {
                            PreferenceUtils.putString(CompatBrowser.getApplication(), HOT_OPEN_SCREEN_VERSION_KEY, adNetData.kaipingHot.version);
                        }
                    }

                    if (isCPANeedFresh) {
                        adCacheData.chaping = adNetData.chaping;
                        if (adNetData.chaping != null) {
                            PreferenceUtils.putString(CompatBrowser.getApplication(), INSERT_SCREEN_VERSION_KEY, adNetData.chaping.version);
                        }
                    }

                    // refresh operation bean
                    if (isKPNeedFresh || isCPANeedFresh || isHotKPNeedFresh) {
                        // The merged cached object is saved, not the raw response, so unchanged
                        // slots keep their earlier data.
                        OperationAdDataPersistenceManager.getInstance().saveAdData(adCacheData, true);
                    }
                }
            } else { // 若此次网络请求返回数据为空，则需要对缓存中的数据进行清空操作
                ScreenAdCacheHelper.clearAllData();
            }
            // The success events are sent even when the body was null and all caches were cleared.
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestsuc").type("screenad").adsource("operate"));
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestsuc").type("openad").pageName("clod").adsource("operate"));
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestsuc").type("openad").pageName("hot").adsource("operate"));
        }
    }
}
