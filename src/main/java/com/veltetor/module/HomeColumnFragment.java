package com.veltetor.module;

import android.support.v4.app.Fragment;

/**
 * A column of the home page.
 */
public class HomeColumnFragment extends Fragment {

    /**
     * Set when the home page asks its columns to go back to the top; a column scrolls to its first
     * row on resume and clears the flag on its next scroll.
     */
    public static boolean needScrollToTop = false;
}
