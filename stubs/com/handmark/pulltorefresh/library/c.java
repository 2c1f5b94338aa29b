// Stand-in for the customized Android-PullToRefresh library (handmark), obfuscated global switch
// com.handmark.pulltorefresh.library.c.a as the browser names it. The library is not on Maven
// Central as a jar (only as an apklib of the uncustomized 2.1.1).
package com.handmark.pulltorefresh.library;

public class c {
    /**
     * Whether a pull from the start may begin. The news sliding layout clears it while its title
     * area is partly collapsed, so the list does not start a pull then.
     */
    public static volatile boolean a = true;
}
