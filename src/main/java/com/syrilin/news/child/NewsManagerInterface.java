/*
 * Declares read-news tracking: mark and check ids, save and load them through a Context, and
 * reset.
 */
package com.syrilin.news.child;

import android.content.Context;

import java.util.ArrayList;

public interface NewsManagerInterface {
    boolean containsNews(Long id);
    void addNews(Long id);
    void save(Context context);
    ArrayList<Long> read(Context context);
    void clear();
}
