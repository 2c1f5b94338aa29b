package com.teltetec.shell;

import android.support.v4.app.Fragment;

/**
 * Hands out the news plug-in's fragments. They live in the news plug-in, which is loaded at run
 * time and is not part of this program; with no plug-in there is no fragment, and the caller
 * keeps its empty container.
 */
public class StarNewsShell {

    public static Fragment getInternalFragment(String mediaId, String mainAdId, String subAdId, int supportTask) {
        return null;
    }

    public static Fragment getInternalSingleListFragment(String mediaId, boolean supportImmersionBar) {
        return null;
    }
}
