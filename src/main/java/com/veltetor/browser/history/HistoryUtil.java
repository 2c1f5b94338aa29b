/*
 * Manages browsing history outside the list view: a persisted set of selected links, deletions
 * through the content resolver, and grouping of entries by calendar day. The selection lives in
 * the default SharedPreferences under one key, as a single string of Uri-encoded links, each
 * followed by a comma. Add, check, remove and clear read or rewrite that string.
 * deleteSelectedHistory deletes each valid link in it from the history provider and then drops
 * that link from the string. groupHistoryByDate supplies the date groups the history adapter
 * displays.
 */
package com.veltetor.browser.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.veltetor.base.util.DateUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.browser.BrowserContract;
import com.veltetor.compats.CompatBrowser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryUtil {
    /**
     * Preference key for the selection string. For example, adding encoded links a then b gives
     * ",a," and then ",a,,b,".
     */
    private static String selectedHistoryKey = "SELECTED_HISTORY";

    public static void addSelectedHistory(String link) {
        // Links are stored encoded, so a comma inside a link does not split it.
        link = Uri.encode(link);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        String temp = sp.getString(selectedHistoryKey, "");
        // Appends only when the encoded link plus its trailing comma is not already present;
        // commit writes synchronously.
        if(!temp.contains(link + ",")) {
            sp.edit().putString(selectedHistoryKey, temp + "," + link + ",").commit();
        }
    }

    public static boolean isSelectedHistory(String link) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        String temp = sp.getString(selectedHistoryKey, "");
        // Encodes the link the same way addSelectedHistory does, so the raw link is matched
        // against its stored form.
        return temp.contains(Uri.encode(link) + ",");
    }

    public static void removeSelectedHistory(Context context, String link) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        String temp = sp.getString(selectedHistoryKey, "");
        // Replaces the entry and its comma with a single comma: removing a from ",a,,b," gives
        // ",,,b,". The leftover empty pieces are skipped later by deleteSelectedHistory. The
        // context argument is unused; the application's preferences are read instead.
        String newStr = temp.replace(Uri.encode(link) + ",", ",");
        sp.edit().putString(selectedHistoryKey, newStr).commit();
    }
    
    public static void clearSelectedHistory(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        sp.edit().putString(selectedHistoryKey, "").commit();
    }

    /**
     * The class-level lock serialises concurrent batch deletes. A null or empty set deletes
     * nothing and returns 0.
     */
    public static synchronized int deleteHistoryItems(HashSet<String> selected) {
        int ret = 0;
        if (selected == null || selected.isEmpty()) {
            return ret;
        }

        long startTime = System.currentTimeMillis();
        Iterator<String> it = selected.iterator();
        // Builds one placeholder per id: three ids give "( ? , ? , ? )", with the ids placed in
        // selectionArgs in iteration order.
        StringBuilder inClause = new StringBuilder("( ");
        // ids are bound as arguments instead of being spliced into the SQL
        String[] selectionArgs = new String[selected.size()];
        int index = 0;
        while (it.hasNext()) {
            String url = it.next();
            selectionArgs[index++] = url;
            inClause.append("?");
            if (it.hasNext()) {
                inClause.append(" , ");
            }
        }
        inClause.append(" )");

        String where = "_id IN " + inClause.toString();
        // Any exception from the provider is printed, and the method then returns 0 rows deleted.
        try {
            ret = CompatBrowser.getApplication().getContentResolver().delete(BrowserContract.History.CONTENT_URI.buildUpon().build(), where, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("HistoryUtil", "deleteSelectedHistoryItemWithoutSharedPreference : "
                + (System.currentTimeMillis() - startTime));

        return ret;
    }

    public static int deleteSelectedHistory(Context context) {
        int result = 0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        String deletList = sp.getString(selectedHistoryKey, "");
        LogUtil.d(selectedHistoryKey, "\u603b:" + deletList);
        // Splitting yields empty strings between adjacent commas. These fail isValidUrl and are
        // skipped, as is any decoded value that is not a URL.
        String[] list = deletList.split(",");
        for (int i = 0; i < list.length; i++) {
            String link = Uri.decode(list[i]);
            if (URLUtil.isValidUrl(link)) {
                LogUtil.i(selectedHistoryKey, "deleteSelectedHistoryItem " + link);
                String[] selectionArgs = {link};
                // Deletes every history row whose url equals the link, then removes the link from
                // the selection so a later run does not retry it.
                result += CompatBrowser.getApplication().getContentResolver().delete(BrowserContract.History.CONTENT_URI, "url == ? ", selectionArgs);
                removeSelectedHistory(context, link);
            }
        }
        
        return result;
    }
    
    public static int deleteHistoryItem(Context context, String id) {
        int ret = 0;
        // Without a context or a resolver, nothing is deleted and 0 is returned.
        if (context == null || context.getContentResolver() == null) {
            return ret;
        }

        String[] selectionArgs = {id};
        ret += context.getContentResolver().delete(BrowserContract.History.CONTENT_URI, "_id == ? ", selectionArgs);
        return ret;
    }

    public static int deleteAllHistory() {
        LogUtil.i("HistoryUtil", "deleteAllHistoryItem ");
        int ret = 0;
        try {
            // A null selection deletes every row of the history table; a failure is printed and
            // counts as 0.
            ret = CompatBrowser.getApplication().getContentResolver().delete(BrowserContract.History.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    
    public static List<HistoryExpandableAdapter.HistoryGroup> groupHistoryByDate(List<HistoryEntry> history) {
        ArrayList<String> groupNameOrder = new ArrayList<String>();
        Map<String, HistoryExpandableAdapter.HistoryGroup> groupMap = new HashMap<String, HistoryExpandableAdapter.HistoryGroup>();
        // Today at local midnight is the base. Stepping back one day at a time gives the keys for
        // yesterday and two days ago, and DAY_OF_YEAR arithmetic rolls across month and year
        // boundaries.
        Calendar current = Calendar.getInstance();
        clearTimeOfDay(current);

        long todayMills = current.getTimeInMillis();
        String todayStr = DateUtil.format(todayMills, "yyyy-MM-dd");

        current.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayMills = current.getTimeInMillis();
        String yesterdayStr = DateUtil.format(yesterdayMills, "yyyy-MM-dd");

        current.add(Calendar.DAY_OF_YEAR, -1);
        long qiantiantMills = current.getTimeInMillis();
        String qiantiantStr = DateUtil.format(qiantiantMills, "yyyy-MM-dd");
        
        for (HistoryEntry entry : history) {
            // Each entry is keyed by its yyyy-MM-dd day and compared with the three reference
            // days. It is then relabelled as month and day, with a distinct suffix when it matches
            // one of those three days.
            String groupName = DateUtil.format(entry.getDate(), "yyyy-MM-dd");
            Long historyLog = DateUtil.parse("yyyy-MM-dd", groupName);

            if(TextUtils.equals(todayStr, groupName)){
                groupName = DateUtil.format(historyLog, "M月d日") + "(今天)";
            } else if(TextUtils.equals(yesterdayStr, groupName)){
                groupName = DateUtil.format(historyLog, "M月d日") + "(昨天)";
            } else if(TextUtils.equals(qiantiantStr, groupName)){
                groupName = DateUtil.format(historyLog, "M月d日") + "(前天)";
            } else {
                groupName = DateUtil.format(historyLog, "M月d日");
            }
            // The order of first appearance fixes the group order. Entries dated today, today,
            // yesterday give two groups, today with two items then yesterday with one; input
            // sorted newest first yields groups newest first.
            if (!groupNameOrder.contains(groupName)) {
                groupNameOrder.add(groupName);
            }

            if (!groupMap.containsKey(groupName)) {
                HistoryExpandableAdapter.HistoryGroup group = new HistoryExpandableAdapter.HistoryGroup(groupName);
                groupMap.put(groupName, group);
                group.items.add(entry);
            } else {
                groupMap.get(groupName).items.add(entry);
            }
        }

        List<HistoryExpandableAdapter.HistoryGroup> result = new ArrayList<HistoryExpandableAdapter.HistoryGroup>();
        for (String groupName : groupNameOrder) {
            result.add(groupMap.get(groupName));
        }

        return result;
    }
    
    /**
     * Truncates the calendar to midnight of its current day so day arithmetic starts on a day
     * boundary; null is ignored.
     */
    private static void clearTimeOfDay(Calendar cal) {
        if (cal == null) {
            return;
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
