/*
 * Stand-in for com.teltetec.shell.StarNewsShell, the shell of the news plug-in (outside code, not
 * part of this program, and no code of this program loads it). It hands out no fragment.
 */
package com.teltetec.shell;

import android.support.v4.app.Fragment;

/**
 * Hands out the news plug-in's fragments; with no plug-in there is none, and the caller keeps its
 * empty container.
 */
public class StarNewsShell {

    public static Fragment getInternalFragment(String mediaId, String mainAdId, String subAdId, int supportTask) {
        return null;
    }

    public static Fragment getInternalSingleListFragment(String mediaId, boolean supportImmersionBar) {
        return null;
    }
}
