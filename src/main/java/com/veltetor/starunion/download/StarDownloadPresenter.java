/*
 * Keeps the download state of each app a star-union page offers and pushes it to the page as a
 * JavaScript call. An app enters through track, keyed by its download url, and this presenter
 * registers as the DownloadManager listener for that url. A download event, an install report or a
 * refresh each updates the stored DownloadInfo, then sends one script that names the changed items
 * (all of them on refresh) to IStarDownloadView.updateDownloadProgress.
 */
package com.veltetor.starunion.download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.downloadprovider.downloads.DownloadManager;
import com.veltetor.starunion.download.model.DownloadInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the state of the apps a star-union download page offers (keyed by download url), follows
 * their downloads through {@link DownloadManager} and hands each change to the page as a script.
 */
public class StarDownloadPresenter implements DownloadManager.OnDownloadChangeListener {

    /** Page function that receives the state list (a JSON array). */
    static final String JS_CALLBACK = "updateDownloadState";

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_INSTALLED = 3;

    public interface IStarDownloadView {
        /** Gives the page the script carrying the download states. */
        void updateDownloadProgress(String json);

        void showNetError(String text);
    }

    private final IStarDownloadView view;
    /**
     * LinkedHashMap keeps the order in which apps were tracked, and refresh sends them in that
     * order; tracking the same url again replaces the earlier entry.
     */
    private final Map<String, DownloadInfo> downloads = new LinkedHashMap<String, DownloadInfo>();

    public StarDownloadPresenter(IStarDownloadView view) {
        this.view = view;
    }

    /** Starts following the download of an app the page shows. */
    public void track(DownloadInfo info) {
        // An item without a url can't be matched to download events, so it is ignored.
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        downloads.put(info.getUrl(), info);
        DownloadManager.getInstance().addDownloadChangeListener(info.getUrl(), this);
    }

    @Override
    public void onDownloadChange(com.veltetor.downloadprovider.downloads.DownloadInfo info) {
        if (info == null) {
            return;
        }
        // Events for urls this page never tracked are skipped.
        DownloadInfo item = downloads.get(info.uri);
        if (item == null) {
            return;
        }
        // Progress is a percentage: 512 of 2048 bytes gives 512*100/2048 = 25. With an unknown
        // total (0 or less), size and progress keep their old values and only the state changes.
        if (info.totalBytes > 0) {
            item.setSize((int) info.totalBytes);
            item.setProgress((int) (info.currentBytes * 100 / info.totalBytes));
        }
        // Downloaded only once the current bytes reach a known total; every other event, including
        // one of unknown size, reads as downloading.
        item.setState(info.totalBytes > 0 && info.currentBytes >= info.totalBytes ? STATE_DOWNLOADED : STATE_DOWNLOADING);
        sendStates(item);
    }

    /** Marks the app with this package as installed and tells the page; false when not followed. */
    public boolean onPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Only the first item with that package name is marked; installed always comes with
        // progress 100.
        for (DownloadInfo item : downloads.values()) {
            if (TextUtils.equals(packageName, item.getPackageName())) {
                item.setState(STATE_INSTALLED);
                item.setProgress(100);
                sendStates(item);
                return true;
            }
        }
        return false;
    }

    /** Sends the state of every followed app again (the page is shown anew). */
    public void refresh() {
        if (downloads.isEmpty()) {
            return;
        }
        sendStates(new ArrayList<DownloadInfo>(downloads.values()).toArray(new DownloadInfo[0]));
    }

    static String buildScript(DownloadInfo... items) {
        JSONArray array = new JSONArray();
        for (DownloadInfo item : items) {
            JSONObject object = new JSONObject();
            object.put("url", item.getUrl());
            object.put("packageName", item.getPackageName());
            object.put("state", item.getState());
            object.put("progress", item.getProgress());
            array.add(object);
        }
        // The argument is a JSON array of objects with url, packageName, state and progress, and
        // it stays an array even when only one item changed.
        return "javascript:" + JS_CALLBACK + "(" + JSON.toJSONString(array) + ")";
    }

    private void sendStates(DownloadInfo... items) {
        // Without a view the change is still kept in the map, but nothing is shown.
        if (view != null) {
            view.updateDownloadProgress(buildScript(items));
        }
    }
}
