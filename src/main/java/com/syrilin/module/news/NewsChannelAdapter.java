/*
 * Pager adapter that serves the prebuilt channel child fragments by position. The channel list
 * argument is accepted but not kept, so page count and order come only from the children list.
 */
package com.syrilin.module.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrilin.module.news.child.NewsMainFChild;
import com.syrilin.news.ChannelItem;

import java.util.ArrayList;

public class NewsChannelAdapter extends FragmentPagerAdapter {

    ArrayList<NewsMainFChild> fragments;

    public NewsChannelAdapter(FragmentManager fm, ArrayList<ChannelItem> channellist, ArrayList<NewsMainFChild> children) {
        super(fm);
        fragments = children;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
