/*
 * Keeps in memory the ids of opened news items, in a lazily created singleton behind
 * NewsManagerInterface. addNews and containsNews drive read marking in the list. save writes the
 * ids to default shared preferences under newsreadtag as a comma-separated string, and read
 * appends them back. clear drops both the list and the singleton, so the next getInstance builds a
 * fresh, empty manager.
 */
package com.syrilin.news.child;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

public class NewsManager implements NewsManagerInterface {
    private NewsManager() {
    }

    private static NewsManagerInterface newsManager;

    public static NewsManagerInterface getInstance() {
        if (newsManager == null) {
            newsManager = new NewsManager();
        }
        return newsManager;
    }


    private ArrayList<Long> sets;

    @Override
    public boolean containsNews(Long id) {
        return sets != null && sets.contains(id);
    }

    @Override
    public void addNews(Long id) {
        if (sets == null) {
            sets = new ArrayList<Long>();
        }
        // Duplicate ids are skipped, so each opened item is stored once.
        if (!sets.contains(id)) {
            sets.add(id);
        }
    }

    @Override
    public void save(Context context) {
        String tag = "newsreadtag";
        StringBuilder builder = new StringBuilder();
        if (sets != null) {
            // Past 300 ids, the first 100 (the earliest added) are dropped before saving; for
            // example, 320 ids are saved as the last 220.
            if (sets.size() > 300) {
                ArrayList<Long> tempList = new ArrayList<Long>();
                for (int i = 0; i < 100; i++) {
                    tempList.add(sets.get(i));
                }
                sets.removeAll(tempList);
            }
            for (Long temp : sets) {
                builder.append(temp);
                builder.append(",");
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(tag, builder.toString()).commit();
        }

    }

    @Override
    public ArrayList<Long> read(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).contains("newsreadtag")) {
            String[] ss = PreferenceManager.getDefaultSharedPreferences(context).getString("newsreadtag", "").split(",");
            if (sets == null) {
                sets = new ArrayList<Long>();
            }
            for (int i = 0; i < ss.length; i++) {
                // Each nonempty piece between commas is parsed as a long, so the trailing comma
                // written by save adds nothing; for example, "5,9," gives 5 and 9.
                if (!TextUtils.isEmpty(ss[i])) {
                    sets.add(Long.parseLong(ss[i]));
                }

            }
        }
        return sets;
    }

    @Override
    public void clear() {
        sets = null;
        newsManager = null;

    }
}
